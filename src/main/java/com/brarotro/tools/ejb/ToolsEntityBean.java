package com.brarotro.tools.ejb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Base class of the tools' CMP entity beans: keeps the entity context and
 * gives the lifecycle methods that the beans do not write themselves.
 */
public abstract class ToolsEntityBean implements EntityBean {

    protected EntityContext ec;

    public void setEntityContext(EntityContext context) {
        ec = context;
    }

    public void unsetEntityContext() {
        ec = null;
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbLoad() {
    }

    public void ejbStore() {
    }

    public void ejbRemove() throws RemoveException {
    }
}
