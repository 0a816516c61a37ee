/*
 * Local EJB home that creates LocalIpiToolsFactory instances; IpiToolsFactoryUtil caches it
 * between calls.
 */
package com.brarotro.tools.remote;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface LocalIpiToolsFactoryHome extends EJBLocalHome {

	public LocalIpiToolsFactory create() throws CreateException;
}
