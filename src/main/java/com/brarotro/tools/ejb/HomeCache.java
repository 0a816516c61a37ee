/*
 * Static slots for homes already looked up; the IpiToolsFactoryBean getters fill them on first use
 * and its clearCache empties them.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.UserSettingsHome;

class HomeCache {
  static AuditHome auditHome = null;
  static ConfigFileHome configFileHome = null;
  static CounterRemoteHome counterRemoteHome = null;
  static AuditRemoteHome auditRemoteHome = null;
  static CounterHome counterHome = null;
  static UserSettingsHome userSettingsHome = null;
}
