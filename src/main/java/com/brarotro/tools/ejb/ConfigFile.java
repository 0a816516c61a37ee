package com.brarotro.tools.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of a stored config file, keyed by its name. The content is the whole file as one
 * String.
 */
public interface ConfigFile extends EJBObject {

    /**
     * Get file name
     */
    public String getFileName() throws RemoteException;

    /**
     * Get file content
     */
    public String getFilecontent() throws RemoteException;

    /**
     * Set file content
     */
    public void setFilecontent(String setValue) throws RemoteException;

}
