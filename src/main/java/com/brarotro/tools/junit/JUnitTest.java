/*
 * Serves an HTML front end for running JUnit test classes inside a web context, and holds static
 * lists of test class names grouped by module. process reads the tests request parameter and takes
 * one of three paths: it prints a selection form built from the names given to the constructor,
 * prints a four-frame page that asks each context to run its full list, or hands a resolved list
 * of class names to a TestRunner writing to the response. The static getters concatenate the
 * in-server and standalone arrays through merge, while getEclipseTests joins only the standalone
 * ones for the Standalone suite.
 */
package com.brarotro.tools.junit;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JUnitTest {
	/**
	 * pkg is passed unchanged to every TestRunner. tests is the full list used for the form and
	 * for the all and allcc keywords.
	 */
	private String pkg;
	private String[] tests;
	
	public JUnitTest(String pkg,String[] tests) {
		this.pkg = pkg;
		this.tests = tests;
	}
	
    public void process(ServletContext sc, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException
    {
        response.setContentType("text/html");
        response.setHeader("Cache-Control","no-cache");

        // The role check runs before any output is written, so a caller without JUnitTester gets a
        // ServletException and no page.
        if (!request.isUserInRole("JUnitTester"))
            throw new ServletException("Screen access denied!");

        String[] testClassNames = request.getParameterValues("tests");
        // A missing or empty tests parameter shows the picker. The select size equals the test
        // count, so every name is visible. The hidden e=junittest field routes the GET submission
        // back here with one tests value per chosen option.
        if (testClassNames==null || testClassNames.length==0) {
            String[] all = getAllTests();
            PrintWriter out = response.getWriter();
            out.println("<html>");
            out.println("<head>");
            out.println("<meta>");
            out.println("<title>");
            out.println("Test List");
            out.println("</title>");
            out.println("</head>");
            out.println("<body>");
            out.println("<center>");
            out.println("<H1>Scrittura Regression Testing<H1>");
            out.println("<form action=\"controller\" method=\"GET\">");
            out.println("<input type=\"hidden\" name=\"e\" value=\"junittest\" />");
            out.println("<select name=\"tests\" multiple size="+all.length+">");
            for (int i = 0; i < all.length; i++) {
                out.println("<option>"+all[i]+"</option>");
            }
            out.println("</select>");
            out.println("<br>");
            out.println("<input type=\"submit\" value=\"Run Tests\"/>");
            out.println("</form>");
            out.println("<a href=\"/scrittura/controller?e=junittest\">scrittura</a>");
            out.println("<a href=\"/workflow/controller?e=junittest\">workflow</a>");
            out.println("<a href=\"/docmgr/controller?e=junittest\">docmgr</a>");
            out.println("<a href=\"/config/controller?e=junittest\">config</a>");
            out.println("<a href=\"/scrittura/controller?e=junittest&tests=allthetests\">all</a>");
            out.println("<a href=\"/scrittura/controller?e=junittest&tests=commitcheck\">Commit check</a>");
            out.println("</center>");
            out.println("</body>");
            out.println("</html>");
            return;
        }
        else if (testClassNames.length==1 && "allthetests".equals(testClassNames[0])) {
            PrintWriter out = response.getWriter();
            out.println("<html>");
            out.println("<head>");
            out.println("<meta>");
            out.println("<title>");
            out.println("All Tests");
            out.println("</title>");
            out.println("</head>");
            out.println("<frameset ROWS=\"25%,25%,25%,25%\" frameborder=1>");
            out.println("<frame name=\"scrittura\" src=\"/scrittura/controller?e=junittest&tests=all\" />");
            out.println("<frame name=\"docmgr\" src=\"/docmgr/controller?e=junittest&tests=all\" />");
            out.println("<frame name=\"workflow\" src=\"/workflow/controller?e=junittest&tests=all\" />");
            out.println("<frame name=\"config\" src=\"/config/controller?e=junittest&tests=all\" />");
            out.println("</frameset>");
            out.println("</html>");
            return;
        }
        else if (testClassNames.length==1 && "commitcheck".equals(testClassNames[0])) {
            PrintWriter out = response.getWriter();
            out.println("<html>");
            out.println("<head>");
            out.println("<meta>");
            out.println("<title>");
            out.println("All Tests");
            out.println("</title>");
            out.println("</head>");
            out.println("<frameset ROWS=\"25%,25%,25%,25%\" frameborder=1>");
            out.println("<frame name=\"scrittura\" src=\"/scrittura/controller?e=junittest&tests=allcc\" />");
            out.println("<frame name=\"docmgr\" src=\"/docmgr/controller?e=junittest&tests=allcc\" />");
            out.println("<frame name=\"workflow\" src=\"/workflow/controller?e=junittest&tests=allcc\" />");
            out.println("<frame name=\"config\" src=\"/config/controller?e=junittest&tests=allcc\" />");
            out.println("</frameset>");
            out.println("</html>");
            return;
        }

        // Per the Servlet API, setting a null value removes any target attribute.
        request.setAttribute("target", null);
        TestRunner tester;
        // allcc runs the full list with the third TestRunner argument false. all runs the full
        // list with true, and any other values are treated as class names and also run with true.
        if (testClassNames.length==1 && "allcc".equals(testClassNames[0])) {
            testClassNames = getAllTests();
            tester = new TestRunner(response.getWriter(), this.getClass().getClassLoader(), false, pkg);
        }
        else
            tester = new TestRunner(response.getWriter(), this.getClass().getClassLoader(), true, pkg);
        
        if (testClassNames.length==1 && "all".equals(testClassNames[0])) {
        	testClassNames = getAllTests();
        }
            
        tester.start(testClassNames);
        return;
    }

	/**
	 * Returns the constructor's array itself, not a copy.
	 */
	private String[] getAllTests() {
		return tests;
	}
	
    /**
     * All Workflow test code.
     */
    static public String[] getWorkflowTests() {
        // In-server names come first; with the current arrays this yields the single FactoryTest
        // name.
        return merge(_workflow_inserver,_workflow);
    }

    /**
     * All Config Web test code.
     */
    static public String[] getConfigWebTests() {
        return merge(_config_web_inserver,_config_web);
    }
    
    /**
     * All Scrittura test code.
     */
    static public String[] getScritturaTests() {
        // Yields 6 in-server names followed by 8 standalone ones, 14 in all.
        return merge(_scrittura_inserver,_scrittura);
    }
    
    /**
     * Returns _docmgr_inserver followed by _docmgr, three names with the current arrays.
     */
    static public String[] getDocmgrTests() {
        return merge(_docmgr_inserver,_docmgr);
    }
    
    /**
     * Only the standalone arrays are joined, in the order docmgr, workflow, scrittura, config_web,
     * so 1 + 0 + 8 + 1 gives 10 names.
     */
    static public String[] getEclipseTests() {
        return merge(_docmgr,merge(_workflow,
                                   merge(_scrittura,_config_web)));
    }
    
    /**
     * Allocates a.length + b.length slots and copies a then b, keeping order: lengths 2 and 1 give
     * three entries with b's element last. A null argument throws NullPointerException.
     */
    private static String[] merge(String[] a, String[] b) {
        String[] ret = new String[a.length+b.length];
        System.arraycopy(a,0,ret,0,a.length);
        System.arraycopy(b,0,ret,a.length,b.length);
        return ret;
    }
    
    /** workflow Test classes */
    final public static String[] _workflow_inserver = {
    	"com.brarotro.workflow.store.FactoryTest",
    };
    final public static String[] _workflow = new String[] {};

    /** Scrittura Test classes */
    final public static String[] _scrittura_inserver = new String[] {
    	"com.brarotro.tools.ejb.FactoryTest",
    	"com.brarotro.tools.ejb.ConfigFileTest",
    	"com.brarotro.scrittura.prodinst.FactoryTester",
        "com.brarotro.scrittura.util.WordMLUploadTests",
    	"com.brarotro.scrittura.util.WordMLGenTests",
    	"com.brarotro.scrittura.util.WordMLValueTests",
    };
    final public static String[] _scrittura = new String[] {
    	"com.brarotro.tools.junit.TestDemo",
    	"com.brarotro.xml.XMLTest",
    	"com.brarotro.tools.expr.ExprTests",
    	"com.brarotro.tools.dbutil.DBUtilTest",
    	"com.brarotro.scrittura.util.ExprTests",
        "com.brarotro.scrittura.util.WordMLTests",
    	"com.brarotro.scrittura.config.condition.SqlEvalTest",
        "com.brarotro.jsp.RequestTester",
    };
    
    /**
     * Docmgr tests.
     */
    final public static String[] _docmgr_inserver = new String[] {
        "com.brarotro.docmgr.ejb.FactoryTest",
        "com.brarotro.docmgr.ejb.DocmgrTests",
    };
    final public static String[] _docmgr = new String[] {
        "com.brarotro.docmgr.validation.ValidationTest",
    };
    
    /**
     * Config Tests.
     */
    final public static String[] _config_web_inserver = new String[] {
    };
    final public static String[] _config_web = new String[] {
    	"com.brarotro.config.web.beans.ConfigTest",
    };
}
