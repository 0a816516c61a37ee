/*
 * Remote home for counters: it creates one by name with a start value, or finds one by name, over
 * RMI.
 */
package com.brarotro.tools.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface CounterRemoteHome extends EJBHome {
    public CounterRemote create(String name,int init)
        throws CreateException, RemoteException;
    public CounterRemote findByPrimaryKey(String name)
        throws FinderException, RemoteException;
}
