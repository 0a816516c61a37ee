/*
 * Stand-in for WebLogic's weblogic.transaction.TxHelper, which no registry
 * serves. It hands the work on to the JTA transaction manager of the host the
 * code runs in, found in JNDI under WebLogic's name
 * (javax/transaction/TransactionManager) or the java:comp name that embedded
 * OpenEJB binds; with none there, there is no transaction.
 */
package weblogic.transaction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.naming.InitialContext;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

public final class TxHelper {

    private static final String[] NAMES = {"javax/transaction/TransactionManager", "java:comp/TransactionManager"};

    private static TransactionManager tm;

    private TxHelper() {
    }

    /**
     * @return the host's transaction manager, or null when the host has none
     */
    public static synchronized javax.transaction.TransactionManager getTransactionManager() {
        if (tm == null) {
            final javax.transaction.TransactionManager host = lookup();
            if (host == null) {
                return null;
            }
            tm = (TransactionManager) Proxy.newProxyInstance(TransactionManager.class.getClassLoader(),
                new Class[] {TransactionManager.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("registerDynamicResource")) {
                            return null; // the resource enlists itself in each transaction it joins
                        }
                        try {
                            return m.invoke(host, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                });
        }
        return tm;
    }

    /**
     * @return the current thread's transaction, or null outside one
     */
    public static Transaction getTransaction() {
        javax.transaction.TransactionManager m = getTransactionManager();
        try {
            return m == null ? null : m.getTransaction();
        } catch (SystemException e) {
            return null;
        }
    }

    private static javax.transaction.TransactionManager lookup() {
        for (int i = 0; i < NAMES.length; i++) {
            try {
                return (javax.transaction.TransactionManager) new InitialContext().lookup(NAMES[i]);
            } catch (Exception e) {
                // not bound under this name
            }
        }
        return null;
    }
}
