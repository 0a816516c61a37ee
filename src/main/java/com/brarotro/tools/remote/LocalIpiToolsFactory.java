/*
 * Local EJB view of the tools factory, giving in-process callers local and remote homes for
 * counters and audits plus the config file and user settings homes. None of its methods declares
 * RemoteException. AuditTool, CounterTool and ConfigFileTool get their homes from it through
 * IpiToolsFactoryUtil.getFactory.
 */
package com.brarotro.tools.remote;

import com.brarotro.tools.ejb.AuditHome;
import com.brarotro.tools.ejb.AuditRemoteHome;
import com.brarotro.tools.ejb.ConfigFileHome;
import com.brarotro.tools.ejb.CounterHome;
import com.brarotro.tools.ejb.CounterRemoteHome;

import javax.ejb.EJBLocalObject;

public interface LocalIpiToolsFactory extends EJBLocalObject {
	
	public CounterHome getLocalCounterHome();
	
	public CounterRemoteHome getCounterHome();
	
	public AuditHome getLocalAuditHome();
	
	public AuditRemoteHome getAuditHome();
	
	public ConfigFileHome getConfigFileHome();
	
	public UserSettingsHome getUserSettingsHome();

}
