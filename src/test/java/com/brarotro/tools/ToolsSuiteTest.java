package com.brarotro.tools;

import com.brarotro.tools.remote.ToolsServerTests;

import junit.framework.Test;
import junit.framework.TestCase;

/**
 * Hands the tools suites of ToolsServerTests to the test runner: the tests that run
 * outside the server, then the server tests in the embedded container.
 */
public class ToolsSuiteTest extends TestCase {

    /**
     * Runners use this static suite() instead of the class's own test methods.
     */
    public static Test suite() {
        return ToolsServerTests.suite();
    }
}
