/*
 * Remote EJB home whose create returns an IpiToolsFactory; IpiToolsFactoryUtil caches it and
 * checks it with a call before reuse.
 */
package com.brarotro.tools.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IpiToolsFactoryHome extends EJBHome {

	public IpiToolsFactory create() throws CreateException, RemoteException;
}
