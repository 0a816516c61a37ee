/*
 * Maps the example application's event names to handlers for its Controller. The events are a JSP
 * page flagged with setSync and setTran, an event that always throws, a live monitor report
 * filtered by request parameters, and the in-server JUnit page for ExprTests. The page handler
 * looks up the UserTransaction and records whether it is active as a request attribute. When the
 * request carries a rollback parameter, it also marks that transaction rollback-only.
 */
package com.brarotro.example;

import com.brarotro.mvc.Controller;
import com.brarotro.mvc.ErrorEventHandler;
import com.brarotro.mvc.EventHandlerBase;
import com.brarotro.mvc.UnknownEventHandler;
import com.brarotro.tools.junit.JUnitTest;
import com.brarotro.tools.perf.Monitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * The example application's Controller: a page in a transaction, the monitor
 * page, the test page, and an event that fails.
 */
public class ExampleController extends Controller {

    protected void initEvents() throws ServletException {
        // Recording is switched on before any event is registered, so the monitor page has timings
        // to list, such as the page event's that the web test looks for.
        Monitor.setRecording(true);
        events.put(UNKNOWN_EVENT, new UnknownEventHandler());
        events.put(ERROR_EVENT, new ErrorEventHandler());
        events.put("page", new PageHandler());
        // The page event alone gets both flags; the web test sees it run inside an active
        // transaction.
        setSync("page", true);
        setTran("page", true);
        events.put("fail", new EventHandlerBase() {
            public void process(ServletContext sc, HttpServletRequest request, HttpServletResponse response) {
                throw new IllegalStateException("the fail event always fails");
            }
        });
        events.put("monitor", new EventHandlerBase() {
            public void process(ServletContext sc, HttpServletRequest request, HttpServletResponse response)
                    throws IOException {
                response.setContentType("text/html");
                // Repeated filters and displays parameters are passed as lists, and each is passed
                // as null when absent.
                response.getWriter().print(Monitor.getLiveReport(list(request, "filters"), list(request, "displays")));
            }
        });
        events.put("junittest", new EventHandlerBase() {
            public void process(ServletContext sc, HttpServletRequest request, HttpServletResponse response)
                    throws IOException, ServletException {
                new JUnitTest("example", new String[] {"com.brarotro.tools.expr.ExprTests"}).process(sc, request, response);
            }
        });
    }

    private static ArrayList list(HttpServletRequest request, String name) {
        String[] values = request.getParameterValues(name);
        // Arrays.asList gives a fixed-size list, so it is copied into a growable ArrayList; a
        // missing parameter yields null rather than an empty list.
        return values == null ? null : new ArrayList(Arrays.asList(values));
    }

    private static class PageHandler extends EventHandlerBase {
        public void process(ServletContext sc, HttpServletRequest request, HttpServletResponse response)
                throws ServletException {
            try {
                UserTransaction ut = (UserTransaction) new InitialContext().lookup("javax/transaction/UserTransaction");
                // Only STATUS_ACTIVE counts as being in a transaction; any other status stores
                // false.
                request.setAttribute("inTransaction", Boolean.valueOf(ut.getStatus() == Status.STATUS_ACTIVE));
                if (request.getParameter("rollback") != null) {
                    // Any value of rollback, even an empty one, marks the transaction
                    // rollback-only, and the web test then expects RollbackException on the error
                    // page.
                    ut.setRollbackOnly();
                }
            } catch (Exception e) {
                // Naming and transaction failures alike are wrapped, so process declares only
                // ServletException.
                throw new ServletException(e);
            }
        }

        /**
         * The JSP path for the page event, relative to the web application's root.
         */
        protected String getURL(HttpServletRequest request) {
            return "/page.jsp";
        }
    }
}
