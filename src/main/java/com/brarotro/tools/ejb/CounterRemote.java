/*
 * Remote view of a counter, exposing only its name and block allocation, each able to throw
 * RemoteException.
 */
package com.brarotro.tools.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface CounterRemote extends EJBObject {

    /**
     * Get Name
     */
    public String getName() throws RemoteException;

    /**
     * Allocate block of ids.
     */
    public int allocNextBlock(int size) throws RemoteException;
    
}
