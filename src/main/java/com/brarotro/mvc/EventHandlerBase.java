package com.brarotro.mvc;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * <b>EventHandlerBase</b> is the Base class that you will extend to provide the actions for 
 * each of your Controller events. 
 *<br> 
 *<br>
 * The Controller calls process() to do the work for an event, then forward() to dispatch the
 * request to the page returned by getURL(). Parameters of the request are checked with
 * validateParameter() before process() is called.
 *<br>
 * Any exception that is thrown from process() should pass up the layers to the controller, as this is an 
 * ideal place to deal with different types of errors, and provide for someone to do consistent logging 
 * of errors, in a single place.
 */
public abstract class EventHandlerBase
{
 	protected static Category log=Category.getInstance(EventHandlerBase.class );

    /**
     * The main inteface to the controller
     * @throws ServletException 
     */
    public void process(ServletContext sc, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
    	// The default does no work, so the handler only forwards to its page.
    	log.debug("Using default process");
    }
    
    /**
	 * This method should be implemented to return the URL to forward the request to.
	 * @param request
	 * @return
	 */
	protected String getURL(HttpServletRequest request) {
		log.warn("No URL taget, using default URL target.");
		return null;
	}

	/**
	 * This method should be implemented to validate any system parameters for something that should be 
	 * considered an attack vector.  The children are specifically desired to expand on this an throw
	 * exveptions when they should not be allowed to be there. Cross site scripting characters, SQL
	 * injection metacharacters, etx. 
	 * 
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	protected void validateParameter(String name, String value) throws Exception {
		// Called once for each non-null value of every parameter, before process(). Any exception
		// rejects the whole request.
		validateStringValue(name, value);
	}
	/**
	 * This sets the default validating protection for a String, this is very basic. The intent is to override
	 * this or call this from children to do intelligent validation of parameters.
	 * 
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	protected final void validateStringValue(String name, String value) throws Exception{
		// value must not be null; the Controller never passes null here. Any value containing ',
		// ", ) or ; is rejected.
		if (value.indexOf("'")  >= 0) throw new Exception(name + " contains invalid characters");
		if (value.indexOf("\"")  >= 0) throw new Exception(name + " contains invalid characters");
		if (value.indexOf("\\'")  >= 0) throw new Exception(name + " contains invalid characters");
		if (value.indexOf("\\\"")  >= 0) throw new Exception(name + " contains invalid characters");
		if (value.indexOf(")")  >= 0) throw new Exception(name + " contains invalid characters");
		if (value.indexOf(";")  >= 0) throw new Exception(name + " contains invalid characters");		
	}

	/**
	 * This sets method validates an integer value.
	 * 
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	protected final void validateIntegerValue(String name, String value) throws Exception{
		// A missing or blank value counts as valid.
		if (value == null) return;
		if (value.trim().length() == 0) return;
		try {
			// The round trip accepts only the canonical form: "42" and "-7" pass, while "+5",
			// "007", "-0", " 5" and "3000000000" fail.
			int v = Integer.parseInt(value);
			String vs = Integer.toString(v);
			if (!vs.equals(value)) throw new Exception(name + " is not an integer");
		}
		catch (Exception e) {
			// Both a parse failure and a form mismatch end here, so the caller always gets the
			// same message.
			throw new Exception(name + " is not an integer");
		}
	}
	


	/**
	 * The main inteface to the controller
	 * @throws IOException 
	 * @throws ServletException 
	 */
	public void forward(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		_dispatch(request, response);
	}



	/**
	 * This is used as an extension point for the default implimentation of MVC in the framework. It
	 * uses getURL() to get a URL that is then used to dispatch the response, unless the response
	 * has already been committed.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws IOException
	 * @throws ServletException 
	 */
	protected void _dispatch(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
			String url = getURL(request);
			RequestDispatcher rd = request.getRequestDispatcher(url);
			
			if(rd != null){
				// When the response is already committed nothing is forwarded and no exception is
				// raised.
				if (!response.isCommitted()) rd.forward(request, response);
			}
	}
		

}
