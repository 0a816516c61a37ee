/*
 * JUnit tests for the audit homes, run once through the local home and once through the remote
 * home taken from the remote factory. setUp picks a random reference id that has no "testtype"
 * audits yet. It then stores three audit rows: two under that id, with sequence 0 and 1 and action
 * types "user" and "user2", and one more under the next id up. Each test checks that finders,
 * counts and paged searches for the chosen id return exactly those two rows and leave out the
 * neighbour row.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.AuditData;
import com.brarotro.tools.remote.IpiToolsFactoryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import javax.rmi.PortableRemoteObject;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AuditTest extends TestCase {
	
	/**
	 * Random reference id, chosen in setUp so the finders for it return only the rows this run
	 * inserted.
	 */
	Integer refId;
	AuditHome home;
	AuditRemoteHome home2;
	
	
	/**
	 * Constructor for AuditTest.
	 * @param name the test name
	 */
	public AuditTest(String name) {
		super(name);
	}

	// Factory entry point
	public static Test suite() {
		return new TestSuite(AuditTest.class);
	}
	
	protected void setUp() throws Exception {
		// The remote home from the local factory is replaced by the one from the remote factory.
		home2 = IpiToolsFactoryUtil.getFactory().getAuditHome();
        home2 = IpiToolsFactoryUtil.getFactoryRemote().getAuditHome();
		home = IpiToolsFactoryUtil.getFactory().getLocalAuditHome();
		
		Random r = new Random();
		
		// Pick a refId that has no audits yet.
		Collection col;
		// Retries until the local finder returns an empty collection for the random id, so the
		// counts asserted later see only these inserts.
		do {
			refId = new Integer(r.nextInt());
			col = home.findByRefTypeRefId("testtype",refId);
		} while ( col.size() != 0);
		AuditData data = new AuditData();
		data.action = "testA1";
		data.actionType = "user";
		data.activity = "test1";
		data.refId = refId;
		data.refSeq = 0;
		data.refType = "testtype";
		// First row has refSeq 0 and action type "user", and is stored through the local home.
		home.insert(data);
		// The same data object is edited and stored again; only the fields set below change, so
		// activity stays "test1" and refType stays "testtype".
		data.action = "testA2";
		data.actionType = "user2";
		data.refSeq = 1;
		// Second row goes through the remote home, so rows from both insert paths are under the id
		// the tests read.
		home2.insert(data);
		// Third row sits under the next id up and keeps actionType "user2" and refSeq 1; the
		// queries for refId must not return it.
		data.refId = new Integer(refId.intValue()+1);
		data.user = "user2";
		data.action = "test_foo";
		data.activity = "test_foo";
		home.insert(data);
	}	
	public void testGetDataLocal() throws Exception {
		
		ArrayList list = new ArrayList();
		list.addAll(home.findByRefTypeRefId("testtype",refId));
		// Two rows are expected, with refSeq 0 and 1; the refId+1 row is left out by the id match.
		assertEquals(2,list.size());
		
		Audit a = ((Audit)list.get(0));
		AuditData data = a.getData();
		assertNotNull(data);
		// Both rows carry activity "test1", so this holds whichever row the finder returns first.
		assertEquals("test1",data.activity);
		assertEquals(refId,data.refId);
		assertEquals("testtype",data.refType);
	}
	
	public void testGetDataRemote() throws Exception {
		
		ArrayList list = new ArrayList();
		list.addAll(home2.findByRefTypeRefId("testtype",refId));
		assertEquals(2,list.size());
		
		// Remote finder results must be narrowed before the cast; index 1 passes for the same
		// reason index 0 does locally, since both rows match.
		AuditRemote a = (AuditRemote)PortableRemoteObject.narrow(list.get(1),AuditRemote.class);
		AuditData data = a.getData();
		assertNotNull(data);
		assertEquals("test1",data.activity);
		assertEquals(refId,data.refId);
		assertEquals("testtype",data.refType);
	}

	public void testSearchLocal() throws Exception {
		
		ArrayList types = new ArrayList();
		types.add("user");
		// Only the refSeq 0 row has action type "user", so count and search give 1; adding "user2"
		// brings in the refSeq 1 row for a total of 2.
		Integer cnt = home.countByRefTypeRefIdTypes("testtype",refId,types,null);
		assertEquals("search, 1 type",1,cnt.intValue());
		List res = home.searchByRefTypeRefIdTypes("testtype",refId,types,0,10,null,false);
		assertEquals("search, 1 type",1,res.size());
		
		types.add("user2");
		cnt = home.countByRefTypeRefIdTypes("testtype",refId,types,null);
		assertEquals("search, no skip",2,cnt.intValue());
		res = home.searchByRefTypeRefIdTypes("testtype",refId,types,0,10,null,false);
		assertEquals("search, no skip",2,res.size());
		
		// With 1 and 1 in place of 0 and 10, the search returns one of the two matching rows.
		res = home.searchByRefTypeRefIdTypes("testtype",refId,types,1,1,null,false);
		assertEquals("search, skip",1,res.size());
		
		// Each sequence number matches one row under refId; the refId+1 row also has refSeq 1 but
		// a different id, so it is not counted.
		res = home.searchByRefSeq("testtype",refId,0,0,10);
		assertEquals("se1=0",1,res.size());
		res = home.searchByRefSeq("testtype",refId,1,0,10);
		assertEquals("seq=1",1,res.size());
		
	}
	public void testSearchRemote() throws Exception {
		
		ArrayList types = new ArrayList();
		types.add("user");
		Integer cnt = home2.countByRefTypeRefIdTypes("testtype",refId,types,null);
		assertEquals("search, 1 type",1,cnt.intValue());
		List res = home2.searchByRefTypeRefIdTypesRmt("testtype",refId,types,0,10,null,false);
		assertEquals("search, 1 type",1,res.size());
		
		types.add("user2");
		cnt = home2.countByRefTypeRefIdTypes("testtype",refId,types,null);
		assertEquals("search, no skip",2,cnt.intValue());
		res = home2.searchByRefTypeRefIdTypesRmt("testtype",refId,types,0,10,null,false);
		assertEquals("search, no skip",2,res.size());
		
		// The second number stays 10 here, yet only one row comes back after the first of the two
		// is skipped.
		res = home2.searchByRefTypeRefIdTypesRmt("testtype",refId,types,1,10,null,false);
		assertEquals("search, skip",1,res.size());
		
		res = home2.searchByRefSeqRmt("testtype",refId,0,0,10);
		assertEquals("se1=0",1,res.size());
		res = home2.searchByRefSeqRmt("testtype",refId,1,0,10);
		assertEquals("seq=1",1,res.size());
		
	}

}
