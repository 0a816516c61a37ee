/*
 * Gathers the tests that run outside the server into one JUnit 3 suite: DBUtilTest's own suite,
 * then every test method of ExprTests.
 */
package com.brarotro.tools;

import com.brarotro.tools.dbutil.DBUtilTest;
import com.brarotro.tools.expr.ExprTests;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The tools tests that run outside the server.
 */
public class ToolsTests {

    public static Test suite() {
        TestSuite suite = new TestSuite("Tools Tests");
        suite.addTest(DBUtilTest.suite());
        suite.addTestSuite(ExprTests.class);
        return suite;
    }
}
