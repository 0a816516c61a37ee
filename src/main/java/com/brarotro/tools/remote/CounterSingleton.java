package com.brarotro.tools.remote;

import com.brarotro.tools.ejb.Counter;
import com.brarotro.tools.ejb.CounterHome;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

import org.apache.log4j.Category;

/**
 * One cached counter per name. Ids come from blocks reserved in the database, so most calls need
 * no bean call.
 */
public final class CounterSingleton {
	private static Category log = Category.getInstance(CounterSingleton.class);


	/**
	 * Maps each name to its counter, shared across the class loader.
	 */
	private static HashMap _inst = new HashMap();

	private static final int BLOCK_SIZE = 100;


	private int nextId=0;
	/**
	 * nextId 0 is greater than lastId -1, so the first call always fetches a block.
	 */
	private int lastId=-1;

	private String name;

	private CounterSingleton(String name) {
		this.name = name;
	}

	public synchronized static CounterSingleton getInstance(String name) {
		CounterSingleton val = (CounterSingleton) _inst.get(name);
		if (val == null) {
			val = addNewCounter(name);
		}
		return val;
	}


	/**
	 * Add a new counter object to save, if we don't check twice we may
	 * get in a race condition
	 */
	private synchronized static CounterSingleton addNewCounter(String name) {
		// Is this object already present (in a race-condition)
		CounterSingleton val = (CounterSingleton) _inst.get(name);
		if (val == null) {
			// .. no, then create a new one
			val = new CounterSingleton(name);
			_inst.put(name,val);
		}
		return val;
	}

	 /**
	  * Returns the next id, allocating a new block
	  * when the pre-allocated ids are used up.
	  */
	 public synchronized int getNextId(CounterHome home) throws RemoteException, FinderException, CreateException {
		 // Do we need more ids?
		 if (nextId > lastId) {
			 // Yes, request another block
			 try {
			 	// The result is the first id of the block: if it returns 200, ids 200..299 are
			 	// issued and lastId becomes 299.
			 	nextId = home.findByPrimaryKey(name).allocNextBlock(BLOCK_SIZE);
			 } catch (FinderException fe) {
			 	// Bean may not be established in database, create at this point
			 	log.debug("Bean not found, creating");
			 	// A missing counter row is created at -1 before its first block is allocated.
			 	Counter cnt = home.create(name,-1);
			 	log.debug("Created");
			 	cnt.setCounter(-1);
			 	log.debug("Current count="+cnt.getCounter());
			 	nextId = cnt.allocNextBlock(BLOCK_SIZE);
			 	log.debug("nextId="+nextId);
			 }
			 lastId = nextId + BLOCK_SIZE - 1;
		 }

		 // Return the next id
		 return nextId++;
	 }
}
