/*
 * Remote home for config files: it creates one under a file name, finds one by that name or
 * returns all of them.
 */
package com.brarotro.tools.ejb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface ConfigFileHome extends EJBHome {
    public ConfigFile create(String fileName)
        throws CreateException, RemoteException;
    public ConfigFile findByPrimaryKey(String fileName)
        throws FinderException, RemoteException;
    public Collection findAll() throws FinderException, RemoteException;
}
