package com.brarotro.mvc;

import com.brarotro.tools.perf.Monitor;
import com.brarotro.tools.remote.OutputLogger;
import com.brarotro.tools.remote.SingletonLogConfig;
import com.brarotro.tools.remote.ToolsConfig;
import com.brarotro.tools.util.SessionUserManager;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.log4j.Category;

/**
 * <b>Controller</b> is the base implementation of the MVC Controller.<br><br>
 * 
 *Use the "e" parameter on the URL to specify a type of event.  You can choose any name for your event.
 * Use the "initEvents" method to specify the events, this class requires that initEvents is implemented and provides an
 * event for: 'unknown'. Create your seperate handler based on EventHandlerBase (EventHandler is so 
 * common that we cannot call it that). Your seperate handler can provide an
 * implementation of the "process" method, which should configure the data to be displayed by the next JSP.
 * Override getURL() in your handler to provide the name of the next JSP. Controller will forward to that page
 * when the handler is done. <br>
 *<br>
 * Controller requires a few things:<br>
 * 1.<br> The "unknown" event is mandatory. This must be an event that will be used when
 * no "e" parameter is found on the URL, or when the "e" parameter names no registered event.<br>
 * 2.<br> The "error" event is mandatory. This event is used in the event that there is
 * an error in your handler. The error event will take place when an Exception thrown by the handler propegates up to
 * the MVC Controller.<br>
 *<br> 
 * Example 1:<br>
 * This example simply forwards to a JSP without querying any data or performing 
 * any special processing.<br>
 *<br> 
 * public class MyController extends Controller {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;public MyController() {}<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;    protected void initEvents() throws ServletException {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        events.put("unknown", new UnknownHandler());<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        events.put("error", new ErrorHandler());<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        events.put("Add",    new AddHandler());<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 *<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;private class AddHandler extends EventHandlerBase {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;protected String getURL(HttpServletRequest req) {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        return "/add.jsp";<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 *<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;private class ErrorHandler extends EventHandlerBase {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;protected String getURL(HttpServletRequest req) {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;       return "/error.jsp";<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;private class UnknownHandler extends EventHandlerBase {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;public void process(ServletContext sc, HttpServletRequest request, HttpServletResponse response) 
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        throws IOException, ServletException {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;    log.debug("Handling unknown: request from IP: [" + request.getRemoteAddr() + "]");<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;protected String getURL(HttpServletRequest req) {<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;        return "/unknown.jsp";<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 *&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br>
 * }<br>
 *<br> 
 *<br>
 * Controller is available in the com.brarotro.mvc pacakge. It is broken into the following components:<br>
 *<br> 
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; For each of your events
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Controller ======&#062;&gt; Inner Handler Class ====&#062;
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; of type EventHandlerBase
 *<br>
 * <br>
 * <b>Security Note:</b> Cross-Site scripting and SQL Injection checks are enabled unless the system property
 * "com.brarotro.mvc.disableSecurityChecks" is set to "true".
 */
abstract public class Controller extends HttpServlet
{
	/**
	 * Static, so one setting is shared by every Controller in the class loader. Each constructor
	 * rereads the system property, and the last controller constructed decides for all of them.
	 */
	private static boolean bDisableSecurityChecks = false;
 	protected static Category log=Category.getInstance(Controller.class );
	public static final String EVENT_PARAM ="e";
	public static final String UNKNOWN_EVENT = "unknown";
	public static final String ERROR_EVENT = "error";


	protected HashMap events = new HashMap(); // events to get/post
	protected HashMap syncs = new HashMap();  // events to that should be sycronized
	protected HashMap trans = new HashMap();  // events to that should launch a transaction

	public Controller() {
		super();
	
		// A missing property counts as enabled. Only "true", in any letter case, turns the checks
		// off.
		String param = System.getProperty("com.brarotro.mvc.disableSecurityChecks");
		if (param == null) param = "";
		if (param.equalsIgnoreCase("true")) {
			bDisableSecurityChecks = true;
			OutputLogger.println("MVC: Cross-site-scripting and SQL Injection checks disabled.");
		}
		else { 
			bDisableSecurityChecks = false;
			OutputLogger.println("MVC: Cross-site-scripting and SQL Injection checks enabled.");
		}	
	
	}
	/**
	 * GET and POST requests take the same path through doPost.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		doPost(request, response); 
	}
	

	/**
	 * Handles a request: validates its parameters, runs the event's handler (optionally within a transaction
	 * and synchronized on the session) and forwards to the handler's page.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException  {
		
		UserTransaction txn = null;
		boolean doTran = false;
		boolean doSync = false;
		 
		  
		SessionUserManager.registerSession(request.getSession());
		
		
		Monitor.MonitorStop mon;
		
	
		// Events are timed under "scrittura_" plus the event name. Requests without an event are
		// timed under their URL.
		if (request.getParameter(EVENT_PARAM) !=null) {
			mon = Monitor.start("scrittura_" + request.getParameter(EVENT_PARAM), "httpEvent");
		} 
		else {
			mon = Monitor.start(request.getRequestURL().toString(), "httpEvent");
		}
		
		
		try {
			// test for hacks
			if (!bDisableSecurityChecks) {
				// This scan runs before any event is resolved. A rejected request therefore never
				// reaches a handler, a session lock or a transaction.
				if (!validateParameters(request)) { 
					response.getOutputStream().write("<hr><font  size=\"+1\"> Invalid Request #653.</font></hr><br>\n".getBytes());
					return;
				}
			}
			
			request.setAttribute("sanitized", "true"); // this request does not need sanitized again in the JSP layer
			
			// do a transaction?
			String event = validateEvent(request);
			
			// Flags are looked up by the resolved name, so a request for an unregistered event
			// uses the settings of "unknown".
			doTran = getTran(event);
			doSync = getSync(event);

			if ( ToolsConfig.getLogSessionLocks() ){
				log.debug("Controller.doPost: Lock syncObj");
			}
			// The lock is held across the transaction, the handler, the commit and the forward.
			// For events without sync the object is new on each call, so those requests never wait
			// on each other.
			synchronized(getSyncObj(doSync,request.getSession())) { // synchronized events lock on a per-session object
				
				// begin() throws NotSupportedException when a transaction is already active on
				// this thread. That ends the request as a ServletException.
				if (doTran) {
					Context ctx = null;
					Monitor.MonitorStop monitor = Monitor.start("Controller.doPost", "jtaXA");
					try { 
						ctx = new InitialContext();
						txn = (UserTransaction) ctx.lookup( "javax/transaction/UserTransaction" );
						txn.begin();
					}
					finally {
						// Closing the naming context does not end the transaction; txn stays
						// usable.
						if (ctx != null) try { ctx.close();} catch (Exception e){}
						monitor.stop();
					}
				}
				
				EventHandlerBase handler;
				try {
					// A null handler is turned into an exception, so a missing registration and a
					// failed lookup both fall back to UnknownEventHandler.
					handler = getEventHandler(event);
					if (handler == null) throw new IllegalStateException("No handler for event: " + event);
				}
				catch (Exception e) {
					log.warn("Unknown event handler not found, using default. To prevent this, specify a handler for: 'unknown'");
					handler = new UnknownEventHandler();
				}
				if (!bDisableSecurityChecks) {
					// These checks run after begin(). A rejection returns with the transaction
					// still open, and the finally block rolls it back.
					if (!validateRequestParameters(request, response, handler, event)) {
						 if ( ToolsConfig.getLogSessionLocks() ){
							log.debug("Controller.doPost: Unlock syncObj (!validateRequestParameters)");
						}
				
						return;
					}			
				} 
				try {
					handler.process(getServletContext(), request, response);
					
					if (txn != null) { // commit before the page is shown; a failed commit goes to the error page
						try { 
							Monitor.MonitorStop mon2 = Monitor.start("scrittura_" + request.getParameter(EVENT_PARAM) + " (commit)", "jtaXA");
							try { 
								txn.commit(); 
							}
							finally { 
								mon2.stop(); 
							}
						}
						catch (Exception e) {
							
							log.warn("Transaction Rolled Back (" + e.getClass().getName() + "): " + e.getMessage(), e);
							// Cleared before rethrowing, so the catch below does not call rollback
							// on a transaction whose commit already failed.
							txn = null;
							throw e;
						}
						txn = null;
					}
				}
				catch (Exception t) {
					log.debug("Begin Error Processing");
					// The error handler and its page find the exception under the "error"
					// attribute.
					request.setAttribute(ERROR_EVENT, t);
					if (txn != null) {
						try {
							txn.rollback();
						} catch (Exception txe) {
							log.warn(txe.getMessage(), txe);
						}
					}
					txn = null; // clean up the transaction
					
					try {
						handler = getEventHandler(ERROR_EVENT);
						if (handler == null) throw new IllegalStateException("No handler for event: " + ERROR_EVENT);
					} catch (Exception e2) {
						log.warn("No error handler found, using default. To pervent this, spectify a handler for: 'error'");
						handler = new ErrorEventHandler();						
					}
					
					// Once output has been committed a forward can no longer happen, so the error
					// handler is not used.
					if (response.isCommitted()) {
					    if ( ToolsConfig.getLogSessionLocks() ){
							log.debug("Controller.doPost: Unlock syncObj (isCommitted)");
						}
					    return;
                    }
				}
				
			
				// Dispatch the response to the proper JSP
				handler.forward(request, response);
			}
			if ( ToolsConfig.getLogSessionLocks() ){
				log.debug("Controller.doPost: Unlock syncObj");
			}
		}
		catch (REException e) {
			log.warn(e.getMessage(), e);
		}
		catch (NamingException e) { // we've done a lookup, we can get a naming exception
			log.warn(e.getMessage(), e);
			throw new ServletException(e);
		}
		catch (NotSupportedException e) { // we've done a txn->begin, we can get a NotSupportedException
			log.warn(e.getMessage(), e);
			throw new ServletException(e);
		}
		catch (SystemException e) {
			log.warn(e.getMessage(), e);
			throw new ServletException(e);
		}
		catch (IOException e) {
			log.warn(e.getMessage(), e);
		}
		finally {
			mon.stop();
			// Reached with an open transaction when the request leaves the lock early, e.g. after
			// a rejected parameter check, or when the handler throws an Error.
			if (txn != null) {
				// roll back a transaction that was neither committed nor rolled back
				try {
				txn.rollback();
				} catch (Exception e) {
					log.warn(e.getMessage(), e);
				}
			}
			txn = null;
		} 
	}
	/**
	 * Synchronized on the controller, so two requests of one session cannot each create a
	 * different "lockSync" object and lock separately.
	 */
	private synchronized Object getSyncObj(boolean isSync, HttpSession currSession) {
		if ( isSync ) {
			if (  currSession.getAttribute("lockSync") == null ) {
				currSession.setAttribute("lockSync", new String(""));			
			}
			// There is one lock object per session, kept as "lockSync". A new session gets a new
			// lock.
			return (currSession.getAttribute("lockSync"));
		}
		return new String("");
		
		
	}
	
	/**
	 * This method validates the entire set of parameters, and passes each parameter to the event handler
	 * that is currently processing the request. 
	 * @param request
	 * @param response
	 * @param handler
	 * @param eventName
	 * @return false if a parameter fails validation; an error page has then been written to the response
	 * @throws IOException
	 */
	private final boolean validateRequestParameters(HttpServletRequest request, HttpServletResponse response, EventHandlerBase handler, String eventName)
		throws IOException {
		String name = "";		
		try {
			// name keeps the parameter being checked, so the log and the page can name the one
			// that failed.
			Iterator p = request.getParameterMap().keySet().iterator();
			while(p.hasNext()) {
				name = (String) p.next();
			
				String[] vals = request.getParameterValues(name);
				for (int v=0; v<vals.length; v++) {
					if (vals[v] != null) {
						// Values containing a NUL character are refused before the handler sees
						// them.
						if (vals[v].indexOf("\0") >= 0) throw new Exception("Null is not valid in parameter: " + name);
						handler.validateParameter(name, vals[v]);
					 }
				}
			}
		}
		catch (Exception e) {
			log.warn("Request Parameter '" + name + "' fails validation for event " + eventName + ": " + e.getMessage(), e);
			// '&' is escaped before '<', so the message "a<b&c" shows as "a&lt;b&amp;c" without
			// double escaping. A null message shows as "null".
			response.getOutputStream().println("<html><head><title>Invalid Parameter</title></html><body><center><table border=1 bgcolor='#000040' text='white' height='80%' width='80%'><tr><td height='100%' width='100%' align=center valign=center><font color=white>Unable to validate your input: " + String.valueOf(e.getMessage()).replaceAll("&", "&amp;").replaceAll("<", "&lt;") + "<br><br>Click <a href='javascript:history.back();'>here</a> to go back.</font></td></tr></table></body></html>");
			return false;
		}
		return true;

	}
	
	/**
	 * This method gets the event handler registered for a specific event.
	 * @param e the event name
	 * @return the registered handler, or null when none is registered
	 */
	protected final EventHandlerBase getEventHandler(String e)
	{
		EventHandlerBase h;
		try {
		// HashMap.get returns null for a missing key rather than throwing. The fallback below only
		// runs when the stored value is not an EventHandlerBase.
		h = (EventHandlerBase)events.get(e);
		}
		catch (Exception err) {
			// no event handler
			h = (EventHandlerBase)events.get(UNKNOWN_EVENT);
		}
		return h;
	}
	
	protected abstract void initEvents() throws ServletException;

	private final boolean validateParameters(HttpServletRequest request) throws REException {
		 Enumeration k=request.getParameterNames();
		 REMatch reMatch1, reMatch2, reMatch3, reMatch4;
		 while(k.hasMoreElements()){
			 String sKey=(String)k.nextElement();
			 String[] sVals=request.getParameterValues(sKey);
			 for (int v=0; v<sVals.length; v++) {
				 String sVal=sVals[v];
			
			
				// A value is rejected if any of these four markers occurs anywhere in it, in any
				// letter case, e.g. "x JavaScript:alert".
				RE reExpression1 = new RE("<script", RE.REG_ICASE);
				RE reExpression2 = new RE("</script", RE.REG_ICASE);
				RE reExpression3 = new RE("javascript:", RE.REG_ICASE);
				RE reExpression4 = new RE("<img", RE.REG_ICASE);
			 
				 reMatch1 = reExpression1.getMatch(sVal,0,2);
				 reMatch2 = reExpression2.getMatch(sVal,0,2);
				 reMatch3 = reExpression3.getMatch(sVal,0,2);
				 reMatch4 = reExpression4.getMatch(sVal,0,2);
			  
				 if( (reMatch1 != null) || (reMatch2 != null) || (reMatch3 != null) || (reMatch4 !=null)) {
					log.error("Security Alert #653! Cross-Site Scripting Alert! Parameter Name = [" + sKey + "] Parameter Value = [" + sVal +"]");
					return false;
				 }
			 }
		}
		return true;
	}
	/**
	 * This method will return the specified event, or will return the "unknown" event if the specified
	 * event is missing or not registered. 
	 * @param request
	 * @return
	 */
	protected final String validateEvent(HttpServletRequest request) {
		String e = request.getParameter(EVENT_PARAM);
		// Any name not in events, including an empty "e", resolves to "unknown".
		if (e == null || !this.events.containsKey(e)) e = UNKNOWN_EVENT; // default event
		return e;
	}
	
	/**
	 * This method initializes the logging configuration and the controller's events.
	 * @throws ServletException If initEvents fails. 
	 */
	public final void init() throws ServletException {
		// Logging is configured before initEvents, so handlers created there can log.
		SingletonLogConfig.getInstance(); // create it. in case it was not already
		initEvents();
	}
	
	/**
	 * This method is used to specify that an action should be synchronized. This should be set on events 
	 * that are <b>potentally</b> may have competing threads/users trying to make updates to the system.
	 * @param event
	 * @param status
	 */
	protected void setSync(String event, boolean status)
	{
		// The setting is stored per event name. Names never set read as false in getSync.
		syncs.put(event, new Boolean(status));
	}
	/**
	 * This method is used to specify that an action should be performed with a transaction. 
	 * @param event
	 * @param status
	 */
	protected void setTran(String event, boolean status)
	{
		// The setting is stored per event name. Names never set read as false in getTran.
		trans.put(event, new Boolean(status));
	}
	
	protected boolean getSync(String event)
	{
		Boolean b = (Boolean)syncs.get(event);
		if (b != null) return b.booleanValue();
		return false;
	}

	protected boolean getTran(String event)
	{
		Boolean b = (Boolean)trans.get(event);
		if (b != null) return b.booleanValue();
		return false;
	}

	
}
