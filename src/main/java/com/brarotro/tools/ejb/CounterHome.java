/*
 * Local home that creates a counter under a name with a start value, or finds one by name.
 */
package com.brarotro.tools.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CounterHome extends EJBLocalHome {
    public Counter create(String name,int init)
        throws CreateException;
    public Counter findByPrimaryKey(String name)
        throws FinderException;
}
