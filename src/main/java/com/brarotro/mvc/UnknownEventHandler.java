package com.brarotro.mvc;

import javax.servlet.http.HttpServletRequest;

/**
 * The <b>UnknownEventHandler</b> is the default implimentation of the <b>EventHandlerBase</b>, which can be 
 * utilized by your Controller classes in the event that an appropriate handler is not found. The default value provided is: 
 * <b>"/jsp/unknown.jsp"</b>
 *<br>
 */

public class UnknownEventHandler extends EventHandlerBase {
	
	/**
	 * This method returns the default page for unknown events.
	 */
	protected String getURL(HttpServletRequest req){
		// assume that they'll make a page named unknown.jsp under /jsp
		return "/jsp/unknown.jsp";
	}
}
