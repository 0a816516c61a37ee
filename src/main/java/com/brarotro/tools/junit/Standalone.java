/*
 * Builds one JUnit suite from every name returned by getEclipseTests, for running outside the
 * server.
 */
package com.brarotro.tools.junit;

import junit.framework.Test;
import junit.framework.TestSuite;

public class Standalone extends TestSuite {

    /**
     * @return a suite holding all tests runnable outside the server
     */
    public static Test suite() {
        TestSuite suite = new TestSuite("Sample Tests");

        String[] names = JUnitTest.getEclipseTests();
        for (int i=0; i<names.length; i++) {
            try {
                Class clazz = Class.forName(names[i]);
                // Classes directly extending TestSuite contribute the result of their static
                // suite(); other classes are added so JUnit collects their test methods. A class
                // that fails to load or build is reported on stderr, with the invocation's cause
                // when present, and then skipped.
                if (clazz.getSuperclass() == TestSuite.class) {
                    suite.addTest((Test) clazz.getDeclaredMethod("suite").invoke(clazz));
                }
                else {
                    suite.addTestSuite(clazz);
                }
            }
            catch (Exception e) { System.err.println("Cannot find class: "+names[i]+": "+(e.getCause() != null ? e.getCause() : e)); }
        }
        return suite;
    }
}
