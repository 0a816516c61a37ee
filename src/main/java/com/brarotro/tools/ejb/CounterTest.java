/*
 * JUnit tests for the named id counters, using the local home, the remote home and CounterTool.
 * Each test first removes its counter name and ignores any failure, so create does not collide
 * with a leftover from an earlier run, and it removes the name again at the end. The allocation
 * tests pin the block rule: the stored value is the last id handed out, and a block of size n
 * returns the next id and moves the value forward by n.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.CounterTool;
import com.brarotro.tools.remote.IpiToolsFactoryUtil;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class CounterTest extends TestCase {
	
	CounterHome home;
	CounterRemoteHome home2;
	
	
	/**
	 * Constructor for CounterTest.
	 * @param name the test name
	 */
	public CounterTest(String name) {
		super(name);
	}

	// Factory entry point
	public static Test suite() {
		return new TestSuite(CounterTest.class);
	}
	
	protected void setUp() throws Exception {
		// The remote home from the local factory is replaced by the one from the remote factory.
		home2 = IpiToolsFactoryUtil.getFactory().getCounterHome();
        home2 = IpiToolsFactoryUtil.getFactoryRemote().getCounterHome();
		home = IpiToolsFactoryUtil.getFactory().getLocalCounterHome();
	}
	public void testHome() throws Exception {
		try {
			home.remove("test1");
		} catch (Exception e) {
		}
		try {
			home.remove("test2");
		} catch (Exception e) {
		}
		
		home.create("test1",0);

		home.remove("test1");
		
		home2.create("test2",0);

		home2.remove("test2");
	}
	
	
	public void testCounterTool() throws Exception {
		try {
			home.remove("test1a");
		} catch (Exception e) {
		}
		
		CounterTool ct = new CounterTool();
		int start = ct.getNextId("test1a");
		// The first call sets the start, and each of the next 499 calls must return exactly one
		// more.
		for (int i = start + 1; i < start+500; i++) {
			int j = ct.getNextId("test1a");
			assertEquals("CounterTool",i,j);
		}
		home.remove("test1a");
	}
	

	public void testCounterTool2() throws Exception {
		try {
			home.remove("test10a");
		} catch (Exception e) {
		}
		
		Counter cl = home.create("test10a",-1); 
		// Created at -1, a block of 10 returns 0 and stores 9, covering ids 0..9.
		int start = cl.allocNextBlock(10);
		assertEquals("Start=0",0,start);
		
		CounterTool ct = new CounterTool();
		// The test expects CounterTool to continue after that block, so its ids start at 10.
		for(int i=10; i<500;i++){
			int j = ct.getNextId("test10a");
			assertEquals("CounterTool2",i,j);
		}
		home.remove("test10a");
	}
	
	
	/**
	 * Tests A to C check that setCounter and getCounter round-trip 1, 0 and -1, including a
	 * negative value.
	 */
	public void testCounterToolCreatesA() throws Exception {
		try {
			home.remove("test11a");
		} catch (Exception e) {
		}
		
		Counter cl = home.create("test11a",1); 
		cl.setCounter(1);
		assertEquals(1,cl.getCounter());
		home.remove("test11a");
	}
	
	public void testCounterToolCreatesB() throws Exception {
		try {
			home.remove("test11b");
		} catch (Exception e) {
		}
		
		Counter cl = home.create("test11b",0); 
		cl.setCounter(0);
		assertEquals(0,cl.getCounter());
		home.remove("test11b");
	}
	
	public void testCounterToolCreatesC() throws Exception {
		try {
			home.remove("test11c");
		} catch (Exception e) {
		}
		
		Counter cl = home.create("test11c",-1); 
		cl.setCounter(-1);
		assertEquals(-1,cl.getCounter());
		home.remove("test11c");
	}
	

	public void testCounter() throws Exception {
		try {
			home.remove("test2a");
		} catch (Exception e) {
		}
		try {
			home.remove("test3a");
		} catch (Exception e) {
		}
		
		Counter cl = home.create("test2a",0);
		CounterRemote cr = home2.create("test3a",1);
		
		// The remote counter starts at 1: a block of 10 returns 2 and stores 11, a block of 50
		// returns 12 and stores 61, then single ids 62 and 63.
		assertEquals("Remote",2,cr.allocNextBlock(10));
		assertEquals("Remote",12,cr.allocNextBlock(50));
		assertEquals("Remote",62,cr.allocNextBlock(1));
		assertEquals("Remote",63,cr.allocNextBlock(1));
		// The local counter starts at 0: it returns 1 (stores 10), 11 (stores 60), 61 (stores 61),
		// then 62 for a block of 100.
		assertEquals("Local",1,cl.allocNextBlock(10));
		assertEquals("Local",11,cl.allocNextBlock(50));
		assertEquals("Local",61,cl.allocNextBlock(1));
		assertEquals("Local",62,cl.allocNextBlock(100));
		
		home.remove("test2a");
		home.remove("test3a");
	
	}

}
