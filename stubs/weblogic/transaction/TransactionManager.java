/*
 * Stand-in for WebLogic's weblogic.transaction.TransactionManager, which no
 * registry serves: the JTA transaction manager plus the dynamic resource
 * registration that tools/cache/XACache calls.
 */
package weblogic.transaction;

import javax.transaction.xa.XAResource;

public interface TransactionManager extends javax.transaction.TransactionManager {

    /**
     * Registers a resource that enlists itself in the transactions it joins.
     */
    void registerDynamicResource(String name, XAResource resource);
}
