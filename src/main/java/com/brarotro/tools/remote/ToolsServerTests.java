/*
 * JUnit 3 aggregate that gathers the tools suites into one runnable suite; the class itself adds
 * no test methods.
 */
package com.brarotro.tools.remote;

import com.brarotro.tools.ToolsTests;
import com.brarotro.tools.ejb.AuditTest;
import com.brarotro.tools.ejb.ConfigFileTest;
import com.brarotro.tools.ejb.CounterTest;
import com.brarotro.tools.ejb.FactoryTest;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class ToolsServerTests extends  TestCase
{
	/**
	 * Constructor for ToolsServerTests.
	 * @param name the test name
	 */
	public ToolsServerTests(String name)
	{
		super(name);
	}

	public static Test suite()
	{
		TestSuite suite = new TestSuite();
		// Suites run in the order added here: general tools first, then factory, config file,
		// counter and audit tests.
		suite.addTest(ToolsTests.suite());
		suite.addTest(FactoryTest.suite());
		suite.addTest(ConfigFileTest.suite());
		suite.addTest(CounterTest.suite());
        suite.addTest(AuditTest.suite());
		return suite;
	}

}
