/*
 * Session bean that returns the tool homes by JNDI name from the bean's java:comp/env environment.
 * Each getter checks its HomeCache slot, and only when the slot is empty opens an InitialContext,
 * looks up the name, narrows the result to the home type and stores it. Later calls on any
 * instance therefore share one static home per type. Lookup or narrowing failures reach callers as
 * FactoryException. clearCache empties every slot so that each getter looks up again on its next
 * call.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.FactoryException;
import com.brarotro.tools.remote.UserSettingsHome;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class IpiToolsFactoryBean implements SessionBean {

  // Homes are looked up lazily and kept in HomeCache; access is not synchronized.
  
  
  public void ejbActivate() {
  }

  /**
   * Lifecycle callbacks do nothing because the bean keeps no per-instance state; all cached homes
   * are static.
   */
  public void ejbPassivate() {
  }

  public void ejbRemove() {
  }

  public void setSessionContext(SessionContext context) {
  }
  
  public CounterHome getLocalCounterHome() {
      // ic stays null when the home is already cached, so finally only closes a context this call
      // opened; close failures are dropped so they cannot hide the result or the FactoryException.
      InitialContext ic = null;
      try {
          if ( HomeCache.counterHome==null) {
              ic = new InitialContext();
              Object obj = ic.lookup("java:comp/env/ejb/IpiToolsCounter");
              HomeCache.counterHome = (CounterHome) PortableRemoteObject.narrow(obj, CounterHome.class);
          }
          return HomeCache.counterHome;
      } catch (Exception e) {
          // FactoryException must be unchecked, since the method declares no throws; it wraps
          // naming failures and a ClassCastException from narrow.
          throw new FactoryException(e);
      }
      finally {
          if ( ic!=null) {
              try {
                  ic.close();
              } catch (Exception e) {}
          }
      }
  }
  
  public CounterRemoteHome getCounterHome() {
    InitialContext ic = null;
    try {
      // Same lookup-once pattern as the local counter home, under the remote counter name.
      if ( HomeCache.counterRemoteHome==null) {
        ic = new InitialContext();
        Object obj = ic.lookup("java:comp/env/ejb/IpiToolsCounterRemote");
        HomeCache.counterRemoteHome = (CounterRemoteHome) PortableRemoteObject.narrow(obj, CounterRemoteHome.class);
      }
      return HomeCache.counterRemoteHome;
    } catch (Exception e) {
      throw new FactoryException(e);
    }
    finally {
      if ( ic!=null) {
        try {
          ic.close();
        } catch (Exception e) {}
      }
    }
  }
  
  public UserSettingsHome getUserSettingsHome() {
      InitialContext ic = null;
      try {
          if ( HomeCache.userSettingsHome==null) {
              ic = new InitialContext();
              Object obj = ic.lookup("java:comp/env/ejb/IpiToolsUserSettings");
              // The user settings home type comes from the remote package, but it is cached and
              // looked up the same way.
              HomeCache.userSettingsHome = (UserSettingsHome) PortableRemoteObject.narrow(obj, UserSettingsHome.class);
          }
          return HomeCache.userSettingsHome;
      } catch (Exception e) {
          throw new FactoryException(e);
      }
      finally {
          if ( ic!=null) {
              try {
                  ic.close();
              } catch (Exception e) {}
          }
      }
  }
  
  public AuditHome getLocalAuditHome() {
    InitialContext ic = null;
    
    try {
      if ( HomeCache.auditHome==null) {
        ic = new InitialContext();
        Object obj = ic.lookup("java:comp/env/ejb/IpiToolsAudit");
        HomeCache.auditHome = (AuditHome) PortableRemoteObject.narrow(obj, AuditHome.class);
      }
      return HomeCache.auditHome;
    } catch (Exception e) {
      throw new FactoryException(e);
    }
    finally {
      if ( ic!=null) {
        try {
          ic.close();
        } catch (Exception e) {}
      }
    }
  }
  
  public AuditRemoteHome getAuditHome() {
    InitialContext ic = null;
    
    try {
      if ( HomeCache.auditRemoteHome==null) {
        ic = new InitialContext();
        Object obj = ic.lookup("java:comp/env/ejb/IpiToolsAuditRemote");
        HomeCache.auditRemoteHome = (AuditRemoteHome) PortableRemoteObject.narrow(obj, AuditRemoteHome.class);
      }
      
      return HomeCache.auditRemoteHome;
    } catch (Exception e) {
      throw new FactoryException(e);
    }
    finally {
      if ( ic!=null) {
        try {
          ic.close();
        } catch (Exception e) {}
      }
    }
  }
  
  public ConfigFileHome getConfigFileHome() {
    InitialContext ic = null;
    
    try {
      if ( HomeCache.configFileHome==null) {
        ic = new InitialContext();
        Object obj = ic.lookup("java:comp/env/ejb/IpiToolsConfigFile");
        HomeCache.configFileHome = (ConfigFileHome) PortableRemoteObject.narrow(obj, ConfigFileHome.class);
      }
      return HomeCache.configFileHome;
    } catch (Exception e) {
      throw new FactoryException(e);
    }
    finally {
      if ( ic!= null) {
        try {
          ic.close();
        } catch (Exception e) {}
      }
    }
  }
      
  /**
   * Matches a no-argument create on the home; nothing needs initialising.
   */
  public void ejbCreate() throws CreateException {
  }
  
  /**
   * Static, so it can be called without a bean instance; each getter whose slot is set to null
   * does a fresh JNDI lookup on its next call.
   */
  static public void clearCache() {
    HomeCache.auditHome = null;
    HomeCache.configFileHome = null;
    HomeCache.counterRemoteHome = null;
    HomeCache.auditRemoteHome = null;
    HomeCache.counterHome = null;
    HomeCache.userSettingsHome = null;
  }
  

}
