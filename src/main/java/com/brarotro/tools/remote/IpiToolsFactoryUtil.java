package com.brarotro.tools.remote;

import com.brarotro.tools.ejb.IpiToolsFactoryBean;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
* Returns the factory that manages IpiTools
*/
public final class IpiToolsFactoryUtil {

	/**
	 * Cached homes are reused until a probe call on them fails.
	 */
	private static LocalIpiToolsFactoryHome home = null;
	private static IpiToolsFactoryHome remoteHome = null;

	/**
	 * @return The local factory
	 * @throws FactoryException
	 */
	public static LocalIpiToolsFactory getFactory() throws FactoryException {
		InitialContext ic = null;

		try {
			// Any failure in the probe clears the bean cache and falls through to a fresh lookup.
			if (home != null) {
				try {
					LocalIpiToolsFactory c = home.create();
					// Call back to the factory to be sure the cached home is still usable
					c.getAuditHome();
					return c;
				} catch (Exception e) {
					// Expect exception if cache invalid
					IpiToolsFactoryBean.clearCache();
				}
			}

			ic = new InitialContext();

			Object obj = null;
			try {
				// Tries the component environment name first, then the global name. If both fail,
				// the second lookup's exception is wrapped.
				obj = ic.lookup("java:comp/env/ejb/IpiToolsFactoryLocal");
			} catch (Exception e) {
				obj = ic.lookup("ejb/IpiToolsFactoryLocal");
				OutputLogger.println("Found: ejb/IpiToolsFactoryLocal");
			}
			home = (LocalIpiToolsFactoryHome) PortableRemoteObject.narrow(obj, LocalIpiToolsFactoryHome.class);
			return home.create();

		} catch (Exception e) {
			// Every failure becomes the unchecked FactoryException.
			throw new FactoryException(e);
		} finally {
			if (ic != null){
				// A close failure is ignored so it cannot replace the result or the original
				// exception.
				try{ ic.close(); } catch (Exception e){};
			}
		}
	}
	
	/**
	 * @return The remote factory
	 * @throws FactoryException
	 */
	public static IpiToolsFactory getFactoryRemote() throws FactoryException {
		InitialContext ic = null;

		try {
			// Mirrors getFactory for the remote home: probe the cache, and on failure clear it and
			// look up again.
			if (remoteHome != null) {
				try {
					IpiToolsFactory c = remoteHome.create();
					// Call back to the factory to be sure the cached home is still usable
					c.getAuditHome();
					return c;
				} catch (Exception e) {
					// Expect exception if cache invalid
					IpiToolsFactoryBean.clearCache();
				}
			}

			ic = new InitialContext();

			Object obj = null;
			try {
				obj = ic.lookup("java:comp/env/ejb/IpiToolsFactory");
			} catch (Exception e) {
				obj = ic.lookup("ejb/IpiToolsFactory");
				OutputLogger.println("Found: ejb/IpiToolsFactory");
			}
			remoteHome = (IpiToolsFactoryHome) PortableRemoteObject.narrow(obj, IpiToolsFactoryHome.class);
			return remoteHome.create();

		} catch (Exception e) {
			throw new FactoryException(e);
		} finally {
			if (ic != null){
				try{ ic.close(); } catch (Exception e){};
			}
		}
	}

}
