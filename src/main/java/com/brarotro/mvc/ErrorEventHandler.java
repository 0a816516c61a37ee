package com.brarotro.mvc;

import javax.servlet.http.HttpServletRequest;

/**
 * The <b>ErrorEventHandler</b> is the default implimentation of the <b>EventHandlerBase</b>, which can be 
 * utilized by your Controller classes in the event that an appropriate handler is not found. The default value provided is: 
 * <b>"/jsp/error.jsp"</b>
 *<br>
 */

public class ErrorEventHandler extends EventHandlerBase {
	
	/**
	 * This method returns the default error page. Simply put an error handler on your page.
	 */
	protected String getURL(HttpServletRequest req){
		// assume that they'll make an error page named error.jsp under /jsp
		return "/jsp/error.jsp";
	}
}
