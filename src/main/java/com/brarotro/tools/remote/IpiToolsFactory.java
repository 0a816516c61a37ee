/*
 * Remote EJB interface of the tools factory, handing out the home interfaces for counters, audits
 * and configuration files. ConfigFileTool's remote constructor gets one from
 * IpiToolsFactoryHome.create after a JNDI lookup, and every method may throw RemoteException.
 */
package com.brarotro.tools.remote;

import com.brarotro.tools.ejb.AuditRemoteHome;
import com.brarotro.tools.ejb.ConfigFileHome;
import com.brarotro.tools.ejb.CounterRemoteHome;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface IpiToolsFactory extends EJBObject {
	
	public CounterRemoteHome getCounterHome() throws RemoteException;
	public AuditRemoteHome getAuditHome() throws RemoteException;
	public ConfigFileHome getConfigFileHome() throws RemoteException;
}
