/*
 * Starts the example web application in embedded Jetty on a free loopback port for each test and
 * drives it over HTTP with Basic authentication, where each user's password equals its name. The
 * tests check the controller's dispatching, input checks and tag output, and session registration
 * in SessionUserManager, both over HTTP and under a forced race with a proxy session. They also
 * check the monitor report's table shape, the JUnit test page's access rule and counts, and
 * HttpQueryUtil's whole-name parameter matching. Each test gets its own server, stopped in
 * tearDown.
 */
package com.brarotro.example;

import com.brarotro.tools.events.HttpQueryUtil;
import com.brarotro.tools.junit.Standalone;
import com.brarotro.tools.util.SessionUserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import junit.framework.TestCase;

import org.apache.log4j.Category;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

import org.eclipse.jetty.server.Server;

/**
 * The web layer through the example application in embedded Jetty on loopback.
 */
public class ExampleWebTest extends TestCase {

    private Server server;
    private String base;

    protected void setUp() throws Exception {
        // Port 0 asks the system for a free port, which is then released so that Jetty can bind
        // it.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        // ExampleServer.start ignores JNDI names already bound, so each setUp can start a new
        // server in the same JVM.
        server = ExampleServer.start(port);
        base = "http://127.0.0.1:" + port + "/example/";
    }

    protected void tearDown() throws Exception {
        server.stop();
    }

    private HttpURLConnection open(String path, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // The credentials are the user name twice, e.g. guest:guest, Base64-encoded as Basic
        // requires.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes("UTF-8")));
        return c;
    }

    private String get(String path, String user) throws Exception {
        HttpURLConnection c = open(path, user);
        // A status of 400 or more gives its body through the error stream, where getInputStream
        // would throw, so error pages can be read and checked too.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream and never 0 with a 4096-byte buffer, so the
        // loop stops only at the end.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public void testControllerDispatchesGuardsAndRendersTags() throws Exception {
        String page = get("controller?e=page", "guest");
        assertTrue(page, page.contains("In a transaction: true"));
        // The first page links to its own event with z=10 added; the request with z=5 below gets a
        // link with z=0 and the active refresh image.
        assertTrue("refresh keeps the event", page.contains("href=\"/example/controller?e=page&z=10\""));
        // The first request sends no session cookie, so the link carries jsessionid in the URL.
        assertTrue("url rewritten without a cookie", page.contains("href=\"controller;jsessionid="));
        page = get("controller?e=page&z=5", "guest");
        assertTrue(page, page.contains("href=\"/example/controller?e=page&z=0\""));
        assertTrue(page, page.contains("images/refresh_active.gif"));

        // No e parameter and an unknown event both reach the unknown-event page; the fail event's
        // exception message reaches the error page.
        assertTrue(get("controller", "guest").contains("Unknown request"));
        assertTrue(get("controller?e=nosuchevent", "guest").contains("Unknown request"));
        assertTrue(get("controller?e=fail", "guest").contains("the fail event always fails"));
        // Requesting the JSP directly instead of through the controller gives Invalid Request
        // #534.
        assertTrue(get("page.jsp", "guest").contains("Invalid Request #534"));
        assertTrue("a failed commit shows the error page", get("controller?e=page&rollback=1", "guest").contains("RollbackException"));

        // Script tags in mixed case, an encoded IMG tag and a javascript: URL in a parameter value
        // are each refused with #653.
        String[] attacks = {"%3CSCRIPT%3E", "JavaScript:alert(1)", "%3CIMG%20src=x%3E", "%3C/Script%3E"};
        for (int i = 0; i < attacks.length; i++) {
            assertTrue(attacks[i], get("controller?e=page&x=" + attacks[i], "guest").contains("Invalid Request #653"));
        }
        // One bad value among repeated values of x is enough for #653.
        assertTrue(get("controller?e=page&x=ok&x=%3CIMG%3E", "guest").contains("Invalid Request #653"));
        // An apostrophe gets a different message from the tag checks; the next line shows that a
        // parameter name containing & is HTML-escaped in its message.
        assertTrue(get("controller?e=page&x=a%27b", "guest").contains("Unable to validate your input"));
        assertTrue(get("controller?e=page&R%26D=a%27b", "guest").contains("R&amp;D contains invalid characters"));
    }

    /**
     * Three requests that share the cookie taken from the first Set-Cookie header must log exactly
     * one registration and no session end.
     */
    public void testSessionRegisteredOnceWhileItLives() throws Exception {
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Category.getInstance(SessionUserManager.class).addAppender(appender);
        try {
            String cookie = null;
            for (int i = 0; i < 3; i++) {
                HttpURLConnection c = open("controller?e=page", "guest");
                if (cookie != null) {
                    c.setRequestProperty("Cookie", cookie);
                }
                assertEquals(200, c.getResponseCode());
                String set = c.getHeaderField("Set-Cookie");
                if (set != null) {
                    // Keeps only name=value before the first semicolon and drops attributes such
                    // as Path.
                    cookie = set.substring(0, set.indexOf(';'));
                }
            }
        } finally {
            Category.getInstance(SessionUserManager.class).removeAppender(appender);
        }
        // split leaves one more piece than there are matches inside the text, so one registration
        // gives two pieces and a count of 1.
        assertEquals(log.toString(), 1, log.toString().split("Session registered").length - 1);
        assertTrue(log.toString(), log.toString().indexOf("Session ended") < 0);
    }

    /** Two first requests of one session: the second checks while the first sets its listener. */
    public void testConcurrentFirstRequestsKeepTheSessionRegistered() throws Exception {
        // attributes holds the proxy session's attributes; checks counts its getAttribute calls
        // and is the monitor that both threads meet on.
        final HashMap attributes = new HashMap();
        final int[] checks = new int[1];
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpSession.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
                    if (m.getName().equals("getAttribute")) {
                        synchronized (checks) {
                            checks[0]++;
                            checks.notifyAll();
                        }
                        return attributes.get(args[0]);
                    }
                    // setAttribute waits up to 500 ms until both threads have called getAttribute.
                    // With the lock held in registerSession, the second thread cannot check in
                    // that time, so the wait times out and the first listener is set before the
                    // second thread checks.
                    if (m.getName().equals("setAttribute")) {
                        synchronized (checks) {
                            if (checks[0] < 2) {
                                checks.wait(500);
                            }
                        }
                        // Replacing an attribute calls the old listener's valueUnbound, as a
                        // container does, so a second listener set over the first would log
                        // Session ended.
                        Object old = attributes.put(args[0], args[1]);
                        if (old != null) {
                            ((HttpSessionBindingListener) old).valueUnbound(new HttpSessionBindingEvent((HttpSession) proxy, (String) args[0]));
                        }
                        return null;
                    }
                    // equals is identity and hashCode is 0; every other call, getId included,
                    // returns "concurrent". The map key and the removal by value in the listener
                    // depend on these answers.
                    if (m.getName().equals("equals")) {
                        return Boolean.valueOf(proxy == args[0]);
                    }
                    return m.getName().equals("hashCode") ? (Object) Integer.valueOf(0) : "concurrent";
                }
            });
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Category.getInstance(SessionUserManager.class).addAppender(appender);
        try {
            // Both threads register the same session object, as two first requests of one session
            // would.
            Thread[] requests = new Thread[2];
            for (int i = 0; i < 2; i++) {
                requests[i] = new Thread() {
                    public void run() {
                        SessionUserManager.registerSession(session);
                    }
                };
                requests[i].start();
            }
            requests[0].join();
            requests[1].join();
        } finally {
            Category.getInstance(SessionUserManager.class).removeAppender(appender);
        }
        // Session ended in the log would mean that a replaced listener had removed the session
        // from the registry.
        assertTrue(log.toString(), log.toString().indexOf("Session ended") < 0);
    }

    public void testMonitorListsTimedEvents() throws Exception {
        get("controller?e=page", "guest");
        String report = get("controller?e=monitor", "guest");
        assertTrue(report, report.contains("action=\"controller?e=monitor&list=true\""));
        // Page-event timings appear under httpEvent.scrittura_page, and that row must exist after
        // one page request.
        int row = report.indexOf("<tr><td>httpEvent.scrittura_page</td>");
        assertTrue(report, row > 0);
        // The header row is the first row of the first bordered table.
        String header = report.substring(report.indexOf("<table border=\"1\"><tr>"), report.indexOf("</tr>", report.indexOf("<table border")));
        String cells = report.substring(row, report.indexOf("</tr>", row));
        // Splitting on <td> gives one more piece than cells on both sides, so equal piece counts
        // mean the row has a cell for each header.
        assertEquals("a cell for each header", header.split("<td>").length, cells.split("<td>").length);
    }

    /**
     * The tester user gets the form that lists the configured class and can run it; guest is
     * refused with Screen access denied.
     */
    public void testTestPageRunsTestsForJUnitTestersOnly() throws Exception {
        String form = get("controller?e=junittest", "tester");
        assertTrue(form, form.contains("<option>com.brarotro.tools.expr.ExprTests</option>"));
        String run = get("controller?e=junittest&tests=com.brarotro.tools.expr.ExprTests", "tester");
        // 122 is ExprTests' test count, seen in the verbose run's summary and, two lines below, in
        // the allcc per-class line.
        assertTrue(run, run.contains("<b>OK</b>: 122 run, 0 failures, 0 errors"));
        assertTrue(run, run.contains("testT7(com.brarotro.tools.expr.ExprTests): <font color=green><b>OK</b>"));
        String check = get("controller?e=junittest&tests=allcc", "tester");
        assertTrue(check, check.contains("122 run, 0 failed<br>"));
        // allcc prints counts only, so no test name such as testT7 appears.
        assertFalse(check, check.contains("testT7"));
        // A tests value that names no known choice gives a four-row frameset page.
        assertTrue(get("controller?e=junittest&tests=allthetests", "tester").contains("ROWS=\"25%,25%,25%,25%\""));
        assertTrue(get("controller?e=junittest&tests=all", "guest").contains("Screen access denied!"));
        // 127 is ExprTests' 122 plus 5 from DBUtilTest, run by Standalone outside the server.
        assertEquals("ExprTests and DBUtilTest outside the server", 127, Standalone.suite().countTestCases());
    }

    /**
     * Only a parameter whose whole name matches is removed, so eid stays when e is removed.
     * Replacing z appends it when it is absent, and when it is present it removes the old z and
     * appends the new one at the end, even if z came first.
     */
    public void testQueryParametersMatchWholeNames() {
        assertEquals("a=1&eid=2", HttpQueryUtil.removeQueryParameter("a=1&eid=2&e=3", "e"));
        assertEquals("eid=2", HttpQueryUtil.removeQueryParameter("eid=2", "e"));
        assertEquals("/c?e=zone&z=10", HttpQueryUtil.replaceQueryParameter("/c?e=zone", "z", "10"));
        assertEquals("/c?e=zone&z=0", HttpQueryUtil.replaceQueryParameter("/c?z=10&e=zone", "z", "0"));
    }
}
