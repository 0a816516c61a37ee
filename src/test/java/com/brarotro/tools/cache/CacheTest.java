/*
 * Exercises the cache layer, DBInterface, LockSet, ResourceHomeHelper and TransactionPatternLayout
 * against the embedded container's UserTransaction and toolsDB DataSource. Tests that need tables
 * create them with plain JDBC and drop them in finally, so a failed assertion leaves no table for
 * the next test. The lock tests use threads to check that a released lock is handed over and that
 * a held lock can be taken over after its time.
 */
package com.brarotro.tools.cache;

import com.brarotro.tools.ejb.ResourceHomeHelper;
import com.brarotro.tools.log4j.TransactionPatternLayout;
import com.brarotro.tools.remote.LockSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.ejb.EJBException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import junit.framework.TestCase;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Caches, DBInterface, LockSet, ResourceHomeHelper and the transaction layout,
 * in real transactions of the embedded container.
 */
public class CacheTest extends TestCase {

    /**
     * JNDI name of the container's DataSource, looked up for plain SQL and also passed to each
     * DBInterface call.
     */
    private static final String DS = "java:openejb/Resource/toolsDB";

    private InitialContext ic;
    private UserTransaction ut;

    protected void setUp() throws Exception {
        ic = new InitialContext();
        ut = (UserTransaction) ic.lookup("java:comp/UserTransaction");
    }

    /**
     * Runs one statement on its own new connection and closes both; it is used for table setup and
     * for changes made around DBInterface.
     */
    private void sql(String statement) throws Exception {
        Connection con = ((DataSource) ic.lookup(DS)).getConnection();
        Statement stmt = con.createStatement();
        stmt.execute(statement);
        stmt.close();
        con.close();
    }

    public void testTransactionalCacheKeepsCommittedAndDropsRolledBack() throws Exception {
        Cache cache = new Cache.CacheHandle("txtest", true, 10).getCache();
        ut.begin();
        cache.put("kept", "1");
        ut.commit();
        // A value put inside a committed transaction is readable afterwards.
        assertEquals("1", cache.get("kept"));

        ut.begin();
        cache.put("dropped", "2");
        cache.put("kept", "3");
        assertEquals("2", cache.get("dropped"));
        ut.rollback();
        assertNull(cache.get("dropped"));
        // A rollback drops every key written in the transaction, even one with a committed value:
        // kept held 1 before and is now absent rather than 1 again.
        assertNull(cache.get("kept"));

        TransactedCache counted = new TransactedCache(10);
        ut.begin();
        counted.put("put", "5");
        counted.put("gone", "6");
        counted.remove("gone");
        // A put and a remove of another key in one transaction leave size 1, counting only the key
        // still present.
        assertEquals(1, counted.size());
        ut.commit();

        // Outside any transaction, put and remove take effect at once.
        cache.put("outside", "4");
        assertEquals("4", cache.get("outside"));
        cache.remove("outside");
        assertNull(cache.get("outside"));
    }

    /** Rows of ITEMS(ID, NAME); the object is its name. */
    private static class Items extends DBInterface.DBAccessor {
        /**
         * name is the value that stores write and that the accessor returns as the object; id is
         * the row key.
         */
        String name;
        Integer id;

        /**
         * Parameter indexes follow each statement's placeholders: the UPDATE takes name then id,
         * and the INSERT takes id then name.
         */
        public void setLoadStatement(PreparedStatement stmt, Object key) throws SQLException {
            stmt.setInt(1, ((Integer) key).intValue());
        }
        public Object setStoreStatement(PreparedStatement stmt, Object self) throws SQLException {
            stmt.setString(1, name);
            stmt.setInt(2, id.intValue());
            return name;
        }
        public Object setCreateStatement(PreparedStatement stmt, Object self) throws SQLException {
            stmt.setInt(1, id.intValue());
            stmt.setString(2, name);
            return name;
        }
        public void setRemoveStatement(PreparedStatement stmt, Object self) throws SQLException {
            stmt.setInt(1, id.intValue());
        }
        /**
         * Column 1 of the load query's result, which is NAME in the SELECT used below.
         */
        public Object loadData(ResultSet rs) throws SQLException {
            return rs.getString(1);
        }
    }

    public void testDBInterfaceWithAndWithoutCache() throws Exception {
        sql("CREATE TABLE ITEMS (ID INTEGER PRIMARY KEY, NAME VARCHAR(40))");
        try {
            ut.begin();
            // The cache is on by default, so getInstance gives the caching kind; setCacheEnabled
            // switches which kind it returns.
            assertTrue(DBInterface.getInstance() instanceof DBCacheEnabled);
            // The cached run uses id 1 inside a transaction, and the uncached run uses id 2 with
            // none, so the two runs never share a row.
            checkRows(new Integer(1), true);
            ut.commit();
            DBInterface.setCacheEnabled(false);
            assertTrue(DBInterface.getInstance() instanceof DBCacheDisabled);
            checkRows(new Integer(2), false);
        } finally {
            // Restored in finally so that later tests see the cache on again.
            DBInterface.setCacheEnabled(true);
            sql("DROP TABLE ITEMS");
        }
    }

    private void checkRows(Integer id, boolean cached) throws Exception {
        DBInterface db = DBInterface.getInstance();
        Items items = new Items();
        items.id = id;
        items.name = "first";
        db.create("INSERT INTO ITEMS (ID, NAME) VALUES (?, ?)", id, items, items, DS);
        // find returns the key of the row it finds, here the same id.
        assertEquals(id, db.find("SELECT ID FROM ITEMS WHERE ID = ?", id, items, DS));
        items.name = "second";
        db.checkedStore("UPDATE ITEMS SET NAME = ? WHERE ID = ?", id, items, items, DS);

        // The row is changed with plain SQL around DBInterface: the cached instance still answers
        // second, and the uncached one reads behind from the table.
        sql("UPDATE ITEMS SET NAME = 'behind' WHERE ID = " + id);
        assertEquals(cached ? "second" : "behind", db.load("SELECT NAME FROM ITEMS WHERE ID = ?", id, items, DS));

        // After remove, find reports ObjectNotFoundException while load reports EJBException for
        // the same missing row.
        db.remove("DELETE FROM ITEMS WHERE ID = ?", id, items, items, DS);
        try {
            db.find("SELECT ID FROM ITEMS WHERE ID = ?", id, items, DS);
            fail("removed");
        } catch (ObjectNotFoundException expected) {
        }
        try {
            db.load("SELECT NAME FROM ITEMS WHERE ID = ?", id, items, DS);
            fail("removed");
        } catch (EJBException expected) {
        }
        // No row has id -1, so checkedStore must throw rather than update nothing.
        items.id = new Integer(-1);
        try {
            db.checkedStore("UPDATE ITEMS SET NAME = ? WHERE ID = ?", items.id, items, items, DS);
            fail("no such row");
        } catch (EJBException expected) {
        }
    }

    public void testLockSetOneHolderAtATime() throws Exception {
        LockSet locks = new LockSet(0);
        // The second argument of getLock is a wait: the held k is refused after 50, another key is
        // free, and k is free again after releaseLock.
        assertTrue(locks.getLock("k", 0));
        assertFalse(locks.getLock("k", 50));
        assertTrue(locks.getLock("other", 50));
        locks.releaseLock("k");
        assertTrue(locks.getLock("k", 50));
    }

    /**
     * A wait of 0 on a held key returns only when the key comes free, as the waiter here shows.
     */
    public void testReleaseBeforeTheWaiterWaitsIsNotLost() throws Exception {
        final LockSet locks = new LockSet(0);
        assertTrue(locks.getLock("k", 0));
        final boolean[] got = new boolean[1];
        Thread waiter = new Thread() {
            public void run() {
                try {
                    got[0] = locks.getLock("k", 0);
                } catch (InterruptedException e) {
                }
            }
        };
        // Daemon, so that a waiter still blocked after the 5-second join does not keep the JVM
        // alive.
        waiter.setDaemon(true);
        // The main thread holds the LockSet's monitor while it starts the waiter and releases k,
        // so the release comes before the waiter can wait; got must still become true.
        synchronized (locks) {
            waiter.start();
            Thread.sleep(300); // the waiter has found "k" held and stands before the monitor
            locks.releaseLock("k");
        }
        waiter.join(5000);
        assertTrue("released lock taken", got[0]);
    }

    public void testLockTakenAfterWaitingLastsItsFullTimeout() throws Exception {
        // With 300 passed to the constructor, the main thread's lock on k is taken over by the
        // waiter once the 400 ms sleep has passed, although k itself is never released.
        final LockSet locks = new LockSet(300);
        assertTrue(locks.getLock("k", 0));
        final boolean[] got = new boolean[1];
        Thread waiter = new Thread() {
            public void run() {
                try {
                    got[0] = locks.getLock("k", 5000);
                } catch (InterruptedException e) {
                }
            }
        };
        waiter.start();
        Thread.sleep(400);
        // Releasing a key that nobody holds leaves k held by the main thread.
        locks.releaseLock("unrelated");
        waiter.join();
        assertTrue("expired lock taken over", got[0]);
        // The waiter's new lock runs its own full 300 from when it was taken, so a wait of 50
        // fails but a wait of 400 outlasts it.
        assertFalse("fresh lock still held", locks.getLock("k", 50));
        assertTrue("expired by the deadline", locks.getLock("k", 400));
    }

    public void testResourceHomeHelperFindsIds() throws Exception {
        // Rows 1 to 3 share parent 10, and only row 1 also has type 1 and index a; row 4, with
        // parent 11, must never be returned.
        sql("CREATE TABLE DOCMGR_RESOURCE (ID INTEGER PRIMARY KEY, PARENTID INTEGER, RESOURCETYPE INTEGER, INDEX0 VARCHAR(40))");
        try {
            sql("INSERT INTO DOCMGR_RESOURCE VALUES (1, 10, 1, 'a'), (2, 10, 2, 'a'), (3, 10, 1, 'b'), (4, 11, 1, 'a')");
            DataSource ds = (DataSource) ic.lookup(DS);
            ArrayList ids = new ArrayList(ResourceHomeHelper.SQLFindByParentId(ds.getConnection(), 10));
            // Comparing lists also fixes the order 1, 2, 3.
            assertEquals(Arrays.asList(new Integer[] {new Integer(1), new Integer(2), new Integer(3)}), ids);
            ids = new ArrayList(ResourceHomeHelper.SQLFindByParentIdResourceTypeAndIndex0(ds.getConnection(), 10, 1, "a"));
            assertEquals(Arrays.asList(new Integer[] {new Integer(1)}), ids);
        } finally {
            sql("DROP TABLE DOCMGR_RESOURCE");
        }
    }

    public void testLayoutShowsTransactionState() throws Exception {
        TransactionPatternLayout layout = new TransactionPatternLayout();
        LoggingEvent event = new LoggingEvent("test", Category.getRoot(), Level.INFO, "hello", null);
        // With no transaction the prefix names only the user, which is <anonymous> when no caller
        // is logged in.
        assertTrue(layout.format(event), layout.format(event).startsWith("[user: <anonymous>] "));
        ut.begin();
        try {
            String line = layout.format(event);
            // Inside a begun transaction the prefix adds the transaction id in lowercase hex and
            // its state, active; the trailing \s* allows for the line separator.
            assertTrue(line, line.matches("\\[user: <anonymous>, txn: [0-9a-f]+ \\(active\\)\\] hello\\s*"));
        } finally {
            ut.rollback();
        }
    }
}
