package com.brarotro.tools.junit;

import java.io.PrintWriter;
import java.lang.reflect.Method;

import junit.framework.Test;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * Runs JUnit 3 test classes for the in-server test page and writes the
 * results as HTML. Verbose runs (chosen classes and "all") list every test as
 * it runs; the commit check ("allcc") gives each class's counts only. Both end
 * with the failures and a summary.
 */
public class TestRunner {

    private PrintWriter out;
    private ClassLoader loader;
    private boolean verbose;
    private String pkg;

    public TestRunner(PrintWriter out, ClassLoader loader, boolean verbose, String pkg) {
        this.out = out;
        this.loader = loader;
        this.verbose = verbose;
        this.pkg = pkg;
    }

    public void start(String[] classNames) {
        out.println("<html><head><title>" + pkg + " tests</title></head><body>");
        out.println("<h1>" + pkg + " tests</h1>");
        TestResult result = new TestResult();
        if (verbose) {
            result.addListener(new MyListener(out));
        }
        // Counts classes that failed to load or whose suite() threw; they are skipped and reported
        // in the summary.
        int missing = 0;
        for (int i = 0; i < classNames.length; i++) {
            Test test;
            try {
                test = suite(loader.loadClass(classNames[i]));
            } catch (Exception e) {
                // Exceptions thrown inside a class's suite() arrive wrapped by reflection, so the
                // cause is shown when there is one.
                out.println("Cannot find class: " + classNames[i] + ": " + (e.getCause() != null ? e.getCause() : e) + "<br>");
                missing++;
                continue;
            }
            out.println("<h3>" + classNames[i] + "</h3>");
            // One TestResult is shared by all classes, so each class's counts are differences: 10
            // run before and 15 after gives 5 run.
            int runs = result.runCount(), failures = result.failureCount() + result.errorCount();
            test.run(result);
            // Verbose runs already list each test through the listener.
            if (!verbose) {
                out.println((result.runCount() - runs) + " run, "
                    + (result.failureCount() + result.errorCount() - failures) + " failed<br>");
            }
            out.flush();
        }
        // Failures and errors of every class are listed together after the last class has run.
        report("Failure", result.failures());
        report("Error", result.errors());
        out.println("<hr><b>" + (result.wasSuccessful() ? "OK" : "FAILED") + "</b>: " + result.runCount() + " run, "
            + result.failureCount() + " failures, " + result.errorCount() + " errors, " + missing + " classes not found");
        out.println("</body></html>");
        out.flush();
    }

    /**
     * @return the class's static suite(), or a suite of its test methods
     */
    private static Test suite(Class clazz) throws Exception {
        try {
            // suite() must be public, static and take no arguments, since it is invoked with no
            // target.
            Method m = clazz.getMethod("suite", new Class[0]);
            return (Test) m.invoke(null, new Object[0]);
        } catch (NoSuchMethodException e) {
            return new TestSuite(clazz);
        }
    }

    private void report(String kind, java.util.Enumeration e) {
        while (e.hasMoreElements()) {
            TestFailure f = (TestFailure) e.nextElement();
            out.println("<p><font color=red>" + kind + ": " + f.failedTest() + "</font><pre>" + f.trace() + "</pre></p>");
        }
    }
}
