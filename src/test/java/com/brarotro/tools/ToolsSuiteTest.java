package com.brarotro.tools;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Hands the first commit's tools suite to the test runner.
 */
public class ToolsSuiteTest extends TestCase {

    public static Test suite() {
        return ToolsTests.suite();
    }
}
