/*
 * Keeps a static registry of named caches, each backed either by a transactional TransactedCache
 * or by a HashMap wrapper whose every operation is synchronized. Callers get caches through
 * getCache or a CacheHandle. The first request for a name fixes that cache's kind and size.
 * disableCaches empties the plain maps and the registry, so later requests build fresh instances.
 * Static flags switch the high-performance mode, which also toggles the database layer's cache and
 * must be on before a transactional cache can be built. doTest starts a background self-check of
 * TransactedCache, run outside and inside JTA transactions and then from five concurrent threads.
 */
package com.brarotro.tools.cache;

import com.brarotro.tools.perf.Monitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

public class Cache {
  public static int CACHED_TRADES = 100;
  public static final int CACHED_ACTIVITIES = 500;

  private TransactedCache treeCacheImpl;
  private SynchronizedMap mapImpl;

  /**
   * Holds only the lookup parameters, not a Cache, so every getCache call goes back through the
   * registry; after disableCaches a handle therefore yields a new cache instead of the discarded
   * one.
   */
  public static class CacheHandle {
    private String name;
    private boolean transactional;
    private int size;

    public CacheHandle(String name, boolean transactional, int size) {
      this.name = name;
      this.transactional = transactional;
      this.size = size;
    }

    public Cache getCache() {
      return Cache.getCache(name, transactional, size);
    }
  }
  public static boolean isHighPerformanceEnabled() {
    return highPerformanceEnabled;
  }

  public static boolean isTransitionHandlerOptimizationEnabled() {
    return transitionHandlerOptimizationEnabled;
  }

  public static boolean isActivityItemLockOptimizationEnabled() {
    // Needs both this flag and the high-performance flag; with high performance off it returns
    // false even when the lock optimization flag is true.
    return isActivityItemLockOptimizationEnabled && isHighPerformanceEnabled();
  }

  /**
   * Reached only from getCache while the class lock is held. Any constructor failure, including a
   * transactional request while high performance is off, is printed and rethrown as a
   * RuntimeException with no message or cause, and nothing is registered.
   */
  private static synchronized Cache createCache(String name, boolean transactional, int size) {
    Cache cache;
    try {
       cache = new Cache(transactional, size);
    } catch (Throwable e) {
      e.printStackTrace();
      throw(new RuntimeException());
    }
    if (cache != null) {
      _caches.put(name, cache);
      return cache;
    } else {
      return null;
    }
  }

  /**
   * Lookup and creation run under the same class lock, so concurrent callers asking for one name
   * get one instance. An existing entry is returned whatever transactional and size are passed: a
   * later request for a transactional cache of size 500 under a name first created as a plain map
   * still gets the plain map.
   */
  protected static synchronized Cache getCache(String name, boolean transactional, int size) {
    Cache cache = (Cache) _caches.get(name);
    return cache == null ? createCache(name, transactional, size) : cache;
  }

  /**
   * Plain map caches are cleared in place, so holders of old references see them empty;
   * transactional caches are skipped and keep their contents. Clearing the registry afterwards
   * makes the next getCache for each name build a new Cache.
   */
  public static synchronized void disableCaches() {
    Iterator iter = _caches.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry cache = (Map.Entry) iter.next();
      Cache item = (Cache) cache.getValue();
      if ( item.treeCacheImpl != null ) {
        continue;
      }
      item.mapImpl.clear();
    }
    _caches.clear();
  }

  /**
   * Exactly one of treeCacheImpl and mapImpl ends up non-null, and get, put and remove choose the
   * backend by testing treeCacheImpl. The size argument reaches only TransactedCache; the plain
   * map has no bound.
   */
  private Cache(boolean transactional, int size) {
    try {
      if ( transactional ) {
        if ( !isHighPerformanceEnabled() ) {
          throw new RuntimeException("High performance disabled means no transactional caching");
        }
        treeCacheImpl = new TransactedCache(size);
      } else {
        mapImpl = new SynchronizedMap();
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw(new RuntimeException("Cannot create cache!"));
    }
  }

  /**
   * Backend failures are printed and turned into null, so a caller cannot tell an error from a
   * missing key.
   */
  public Object get(String key) {
    try {
      if ( treeCacheImpl == null ) {
        return mapImpl.get(key);
      } else {
        return treeCacheImpl.get(key);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Backend exceptions are printed and swallowed here and in remove; the caller gets no signal
   * that the operation failed.
   */
  public void put(String key, Object value) {
    try {
      if (treeCacheImpl != null) {
        treeCacheImpl.put(key, value);
      } else {
        mapImpl.put(key, value);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void remove(String key) {
    try {
      if (treeCacheImpl != null) {
        treeCacheImpl.remove(key);
      } else {
        mapImpl.remove(key);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Also passes the flag to DBInterface.setCacheEnabled. Caches already created keep their
   * backend; turning the flag off only makes later transactional cache creation fail.
   */
  public static void setHighPerformanceEnabled(boolean flag) {
    if ( flag ) {
      System.err.println("High Performance Workflow Engine has been enabled!");
    } else {
      System.err.println("High Performance Workflow Engine has been disabled!");
    }
    highPerformanceEnabled = flag;
    DBInterface.setCacheEnabled(flag);
  }
  public static void setTransitionHandlerOptimizationEnabled(boolean flag) {
    if ( flag ) {
      System.err.println("TransitionHandler Optimization has been enabled!");
    } else {
      System.err.println("TransitionHandler Optimization has been disabled!");
    }
    transitionHandlerOptimizationEnabled = flag;
  }

  public static void setActivityItemLockOptimizationEnabled(boolean flag) {
    if ( flag ) {
      System.err.println("ActivityItem Lock Optimization has been enabled!");
    } else {
      System.err.println("ActivityItem Lock Optimization has been disabled!");
    }
    isActivityItemLockOptimizationEnabled = flag;
  }

  /**
   * Each method synchronizes on the wrapper instance, so concurrent calls on one cache are
   * serialized around the plain HashMap.
   */
  private static final class SynchronizedMap {
    HashMap impl = new HashMap();

    public SynchronizedMap() {}
    public synchronized Object remove(Object key) {
      return impl.remove(key);
    }
    public synchronized Object put(Object key, Object value) {
      return impl.put(key,value);
    }
    public synchronized Object get(Object key) {
      return impl.get(key);
    }
    public synchronized void clear() {
      impl.clear();
    }
  }

  /**
   * Maps cache name to Cache; every access to it happens inside a static synchronized method.
   */
  private static HashMap _caches = new HashMap();
  private static boolean highPerformanceEnabled = true;
  private static boolean isActivityItemLockOptimizationEnabled = true;
  private static boolean transitionHandlerOptimizationEnabled = true;

  /**
   * Set by the first doTest call; later calls print the start banner and return without starting
   * another test thread.
   */
  static boolean called = false;
  protected static void doTest() {
    System.err.println(">>>>> START TEST");
    if ( called ) {
      return;
    }
    called = true;
    // The test runs on its own thread, so doTest returns at once; a failed assertion throws a
    // RuntimeException, which the catch below prints before the thread ends.
    new Thread() {
      public void assertTrue(String s, boolean b) {
        if (!b) {
          throw(new RuntimeException(s));
        }
      }
      public void run() {
        InitialContext ic = null;
        Monitor.MonitorStop monitor = Monitor.start("Cache.doTest.Thread.run", "jtaXA");
        try {
          System.err.println(">>>>> TEST started");
          // Outside any transaction with capacity 2, a single put, get and remove must show up at
          // once in get and size.
          TransactedCache treeCacheImpl = new TransactedCache(2);
          assertTrue("Empty get", treeCacheImpl.get("1")==null);
          assertTrue("Size", treeCacheImpl.size() == 0);
          treeCacheImpl.put("1","1");
          assertTrue("Empty get", treeCacheImpl.get("0")==null);
          assertTrue("Empty get", treeCacheImpl.get("1").equals("1"));
          assertTrue("Size", treeCacheImpl.size() == 1);
          treeCacheImpl.remove("1");
          assertTrue("Empty get", treeCacheImpl.get("1")==null);
          assertTrue("Size", treeCacheImpl.size() == 0);

          treeCacheImpl = new TransactedCache(2);
          assertTrue("Size", treeCacheImpl.size() == 0);
          treeCacheImpl.put("1","1");

          // A third put at capacity 2 must leave size 2, with "1", the earliest key put, gone and
          // "2" and "3" still present.
          treeCacheImpl = new TransactedCache(2);
          assertTrue("Size", treeCacheImpl.size() == 0);
          treeCacheImpl.put("1", "1");
          assertTrue("Size", treeCacheImpl.size() == 1);
          treeCacheImpl.put("2", "2");
          assertTrue("Size", treeCacheImpl.size() == 2);
          treeCacheImpl.put("3", "3");
          assertTrue("Size", treeCacheImpl.size() == 2);
          assertTrue("Empty get", treeCacheImpl.get("1")==null);
          assertTrue("Empty get", treeCacheImpl.get("2").equals("2"));
          assertTrue("Empty get", treeCacheImpl.get("3").equals("3"));

          // Repeats the single-key checks inside a transaction looked up in JNDI at
          // java:comp/UserTransaction; reads inside the transaction must see its own writes.
          treeCacheImpl = new TransactedCache(2);
          ic = new InitialContext();
          UserTransaction ut = (UserTransaction) ic.lookup("java:comp/UserTransaction");
          ut.begin();

          assertTrue("Empty get", treeCacheImpl.get("1")==null);
          assertTrue("Size", treeCacheImpl.size() == 0);

          treeCacheImpl.put("1","1");
          assertTrue("Empty get", treeCacheImpl.get("0")==null);
          assertTrue("Empty get", treeCacheImpl.get("1").equals("1"));
          assertTrue("Size", treeCacheImpl.size() == 1);
          treeCacheImpl.remove("1");
          assertTrue("Empty get", treeCacheImpl.get("1")==null);
          assertTrue("Size", treeCacheImpl.size() == 0);

          treeCacheImpl = new TransactedCache(2);
          assertTrue("Size", treeCacheImpl.size() == 0);
          treeCacheImpl.put("1","1");

          treeCacheImpl = new TransactedCache(2);
          assertTrue("Size", treeCacheImpl.size() == 0);
          ut.commit();

          // Inside a transaction the size may pass the capacity, here three entries at capacity 2;
          // only after commit does it drop back to 2.
          ut.begin();
          treeCacheImpl.put("1", "1");
          assertTrue("Size", treeCacheImpl.size() == 1);
          treeCacheImpl.put("2", "2");
          assertTrue("Size", treeCacheImpl.size() == 2);
          treeCacheImpl.put("3", "3");
          assertTrue("Size", treeCacheImpl.size() == 3);
          assertTrue("Empty get", treeCacheImpl.get("1").equals("1"));
          assertTrue("Empty get", treeCacheImpl.get("2").equals("2"));
          assertTrue("Empty get", treeCacheImpl.get("3").equals("3"));
          ut.commit();
          assertTrue("Empty get", treeCacheImpl.size() == 2);

          treeCacheImpl = new TransactedCache(2);
          ut = (UserTransaction) ic.lookup("java:comp/UserTransaction");
          ut.begin();

          // A put made only inside a rolled-back transaction must vanish (size 0), while one made
          // before the transaction survives (size 1).
          treeCacheImpl.put("1","1");
          ut.rollback();
          assertTrue("Size", treeCacheImpl.size() == 0);

          treeCacheImpl = new TransactedCache(2);
          treeCacheImpl.put("1","1");
          ut.begin();
          treeCacheImpl.put("2","2");
          ut.rollback();
          assertTrue("Size", treeCacheImpl.size() == 1);
          treeCacheImpl = new TransactedCache(2);
          // For a key overwritten in a transaction, the test expects the key to be absent after
          // rollback rather than restored to "1", and to hold "2" after commit.
          treeCacheImpl.put("1","1");
          ut.begin();
          treeCacheImpl.put("1","2");
          ut.rollback();
          assertTrue("Size", treeCacheImpl.get("1") == null);
          treeCacheImpl = new TransactedCache(2);
          treeCacheImpl.put("1","1");
          ut.begin();
          treeCacheImpl.put("1","2");
          ut.commit();
          assertTrue("Size", treeCacheImpl.get("1").equals("2"));

          // Two caches written in one transaction must commit together and, on rollback, both lose
          // the key.
          treeCacheImpl = new TransactedCache(2);
          TransactedCache treeCacheImpl2 = new TransactedCache(2);
          treeCacheImpl.put("1","1");
          treeCacheImpl2.put("1","1");
          ut.begin();
          treeCacheImpl.put("1","2");
          treeCacheImpl2.put("1","2");
          ut.commit();
          assertTrue("Size", treeCacheImpl.get("1").equals("2"));
          assertTrue("Size", treeCacheImpl2.get("1").equals("2"));
          ut.begin();
          treeCacheImpl.put("1","3");
          treeCacheImpl2.put("1","3");
          ut.rollback();

          assertTrue("Size", treeCacheImpl.get("1")==null);
          assertTrue("Size", treeCacheImpl2.get("1")==null);

          new TestThread().start();
          new TestThread().start();
          new TestThread().start();
          new TestThread().start();
          new TestThread().start();
        } catch (Exception e) {
          e.printStackTrace();
          return;
        } finally {
          if ( ic != null ) {
            try {
              ic.close();
            } catch (Exception e) {
            }
          }
          monitor.stop();
        }
      }
    }.start();

  }

  private static TransactedCache _treeCacheImpl = new TransactedCache(2);
  private static TransactedCache _treeCacheImpl2 = new TransactedCache(2);

  /**
   * Threads compare with != against this exact instance, so only values the test itself writes
   * count as BAD.
   */
  private static String BAD = "BAD";


  /**
   * Each of 50 iterations runs three transactions on both shared caches. The first writes BAD and
   * rolls back; the second writes BAD, overwrites it with "Hello" and commits; the third writes
   * BAD, removes it and commits. BAD is never the committed value, so a thread that reads it at a
   * transaction's start or after commit has seen another thread's uncommitted write. The sleeps
   * widen the windows in which threads interleave.
   */
  private static class TestThread extends Thread {
    public void assertTrue(String s, boolean b) {
      if (!b) {
        throw(new RuntimeException(s));
      }
    }
    public void run() {
      InitialContext ic = null;
      Monitor.MonitorStop monitor = Monitor.start("Cache.TestThread.run", "jtaXA");
      try {
        ic = new InitialContext();
        UserTransaction ut = (UserTransaction) ic.lookup("java:comp/UserTransaction");
        for(int i =0;i<50;i++) {
          ut.begin();
          assertTrue("Bad value",_treeCacheImpl.get("1") != BAD);
          assertTrue("Bad value",_treeCacheImpl2.get("1") != BAD);
          Thread.sleep(10);
          _treeCacheImpl.put("1", BAD);
          _treeCacheImpl2.put("1", BAD);
          Thread.sleep(10);
          ut.rollback();
          Thread.sleep(10);
          ut.begin();
          assertTrue("Bad value",_treeCacheImpl.get("1") != BAD);
          assertTrue("Bad value",_treeCacheImpl2.get("1") != BAD);
          Thread.sleep(10);
          _treeCacheImpl.put("1", BAD);
          _treeCacheImpl2.put("1", BAD);
          Thread.sleep(10);
          _treeCacheImpl.put("1", "Hello");
          _treeCacheImpl2.put("1", "Hello");
          Thread.sleep(10);
          ut.commit();
          Thread.sleep(10);
          ut.begin();
          assertTrue("Bad value",_treeCacheImpl.get("1") != BAD);
          assertTrue("Bad value",_treeCacheImpl2.get("1") != BAD);
          Thread.sleep(10);
          _treeCacheImpl.put("1", BAD);
          _treeCacheImpl2.put("1", BAD);
          Thread.sleep(10);
          _treeCacheImpl.remove("1");
          _treeCacheImpl2.remove("1");
          Thread.sleep(10);
          ut.commit();
          Thread.sleep(10);
          assertTrue("Bad value",_treeCacheImpl.get("1") != BAD);
          assertTrue("Bad value",_treeCacheImpl2.get("1") != BAD);
        }
        // Printed only when all 50 iterations pass; a failed assertion goes to the catch and ends
        // the thread.
        System.err.println("Thread returned without error");
      } catch (Exception e) {
        e.printStackTrace();
        return;
      } finally {
        if ( ic != null ) {
          try {
            ic.close();
          } catch (Exception e) {
          }
        }
        monitor.stop();
      }
    }
  }


}
