/*
 * JUnit checks that both factories from IpiToolsFactoryUtil can be obtained and return non-null
 * homes. The local factory is expected to give the remote-style homes plus the local audit and
 * counter homes, and the remote factory only the three remote-style ones.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.IpiToolsFactory;
import com.brarotro.tools.remote.IpiToolsFactoryUtil;
import com.brarotro.tools.remote.LocalIpiToolsFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class FactoryTest extends TestCase {
	
	
	/**
	 * Constructor for FactoryTest.
	 * @param name the test name
	 */
	public FactoryTest(String name) {
		super(name);
	}

	// Factory entry point
	public static Test suite() {
		return new TestSuite(FactoryTest.class);
	}
	
	protected void setUp() throws Exception {
	}
	public void testLocal() throws Exception {
		LocalIpiToolsFactory fact = IpiToolsFactoryUtil.getFactory();
		assertNotNull("No Local Factory",fact);
		
		assertNotNull(fact.getAuditHome());
		assertNotNull(fact.getConfigFileHome());
		assertNotNull(fact.getCounterHome());
		assertNotNull(fact.getLocalAuditHome());
		assertNotNull(fact.getLocalCounterHome());
	}
    public void testRemote() throws Exception {
		IpiToolsFactory fact = IpiToolsFactoryUtil.getFactoryRemote();
		assertNotNull("No Local Factory",fact);
		
		assertNotNull(fact.getAuditHome());
		assertNotNull(fact.getConfigFileHome());
		assertNotNull(fact.getCounterHome());
	}
}
