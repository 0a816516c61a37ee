package com.brarotro.example;

import java.io.File;

import javax.naming.InitialContext;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The example web application in embedded Jetty, on loopback. The host's
 * JNDI and JTA are embedded OpenEJB's (src/test/resources/jndi.properties):
 * it binds the UserTransaction where Controller looks for it and the
 * "scrittura" DataSource of HolidaysUtil, as a server would.
 * Usage: ExampleServer PORT
 */
public class ExampleServer {

    public static Server start(int port) throws Exception {
        InitialContext ic = new InitialContext();
        // Binds the container's UserTransaction under the name the Controller and PageHandler look
        // up.
        rebind(ic, "javax/transaction/UserTransaction", ic.lookup("java:comp/UserTransaction"));
        // "scrittura" is the same toolsDB DataSource that CacheTest uses.
        rebind(ic, "scrittura", ic.lookup("java:openejb/Resource/toolsDB"));

        // Binds loopback only, so the server is not reachable from other hosts.
        Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath("/example");
        // the application's own files, then the pages and images the library ships
        webapp.setBaseResource(new ResourceCollection(new Resource[] {
            Resource.newResource(new File("src/test/webapp")),
            Resource.newClassPathResource("/META-INF/resources")}));
        // Classes on the test classpath load from the parent loader, so the webapp and the tests
        // share one copy and its static state, such as SessionUserManager's registry and its log
        // category.
        webapp.setParentLoaderPriority(true);
        // Only the classes directories and the apache-jsp jar are scanned for container resources.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/classes/.*|.*/apache-jsp-[^/]*\\.jar$");
        // JSP support, as its ServletContainerInitializer would set it up
        webapp.setAttribute("org.apache.tomcat.InstanceManager", new SimpleInstanceManager());
        webapp.addEventListener(new ServletContextListener() {
            public void contextInitialized(ServletContextEvent event) {
                try {
                    // No classes are passed; the Jasper initializer only needs the servlet context
                    // here.
                    new JettyJasperInitializer().onStartup(null, event.getServletContext());
                } catch (Exception e) {
                    // Rethrown unchecked, so a JSP setup failure fails the context start.
                    throw new IllegalStateException(e);
                }
            }

            public void contextDestroyed(ServletContextEvent event) {
            }
        });
        // Basic-auth users come from realm.properties; this path, like the base resource, is
        // relative to the working directory.
        webapp.getSecurityHandler().setLoginService(
            new HashLoginService("example", new File("src/test/webapp/WEB-INF/realm.properties").getPath()));
        server.setHandler(webapp);
        server.start();
        return server;
    }

    /**
     * Keeps the first binding: a later start in the same JVM reuses it rather than replacing it.
     */
    private static void rebind(InitialContext ic, String name, Object value) throws Exception {
        try {
            ic.bind(name, value);
        } catch (javax.naming.NameAlreadyBoundException e) {
            // bound by an earlier start in this JVM
        }
    }

    public static void main(String[] args) throws Exception {
        // args[0] is the port; join blocks until the server stops.
        start(Integer.parseInt(args[0])).join();
    }
}
