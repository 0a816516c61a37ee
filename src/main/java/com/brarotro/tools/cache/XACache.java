/*
 * Registers one XAResource with the WebLogic transaction manager at class load and uses it to tie
 * TransactedCache instances to JTA transactions. getXid enlists that resource when the thread has
 * no id yet. The manager's start call then stores the wrapped Xid in a thread-local, and getXid
 * uses it to record each cache used under that transaction. commit, rollback and forget take that
 * list out of the shared map and pass the outcome to each cache.
 */
package com.brarotro.tools.cache;

import com.brarotro.tools.perf.Monitor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class XACache implements XAResource {
  
  /**
   * Holds the wrapped Xid between start and end on the thread where the manager calls them.
   */
  private static ThreadLocal tlData = new ThreadLocal();
  /**
   * Maps a wrapped Xid to the Vector of caches used in that transaction; commit, rollback or
   * forget removes the entry.
   */
  private static Map caches = Collections.synchronizedMap(new HashMap());
  
  static {
	    Monitor.MonitorStop monitor = Monitor.start("XACache.static", "jtaXA");

    try {
      weblogic.transaction.TransactionManager tm = (weblogic.transaction.TransactionManager) weblogic.transaction.TxHelper
        .getTransactionManager();

      // If getting the manager throws, the exception is only printed and singleton stays unset.
      tm.registerDynamicResource("com.brarotro.tools.cache.XACache", singleton = new XACache());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      monitor.stop();
    }
  }
  
  public void forget(Xid xid) throws XAException {
    try {
      xid = XidWrapper.wrap(xid);
      
      Vector v = (Vector) caches.remove(xid);
      
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          ((TransactedCache) v.get(i)).forget(xid);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
  public void rollback(Xid xid) throws XAException {
    try {
      xid = XidWrapper.wrap(xid);
      
      Vector v = (Vector) caches.remove(xid);
      
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          ((TransactedCache) v.get(i)).rollback(xid);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
  public void commit(Xid xid, boolean onePhase) throws XAException {
    try {
      xid = XidWrapper.wrap(xid);
      
      Vector v = (Vector) caches.remove(xid);
      
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          ((TransactedCache) v.get(i)).commit(xid);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
  }
  
  /**
   * Returns XA_OK with no work, since cache writes already went to the shared map.
   */
  public int prepare(Xid xid) throws XAException {
    return XAResource.XA_OK;
  }
  
  public void start(Xid xid, int flags) throws XAException {
    if (xid == null) {
      Thread.dumpStack();
    }
    
    // Only these flags set the thread-local; any other flag leaves it as it was.
    if ( flags == XAResource.TMNOFLAGS ||
	     flags == XAResource.TMJOIN ||
		 flags == XAResource.TMRESUME
		) tlData.set(XidWrapper.wrap(xid));
    
  }
  
  public int getTransactionTimeout() throws XAException {
    return Integer.MAX_VALUE;
  }
  
  public boolean setTransactionTimeout(int noUsed) throws XAException {
    return false;
  }
  
  public boolean isSameRM(XAResource xares) throws XAException {
    if (xares == null)
      return false;
    
    return this == xares;
  }
  
  public Xid[] recover(int flag) throws XAException {
    return new Xid[0];
  }
  
  public void end(Xid xid, int flags) throws XAException {
     tlData.set(null);
  }
  
  private static class XidWrapper implements Xid {
    public static final Xid wrap(Xid xid) {
      return (xid instanceof XidWrapper) ? xid : new XidWrapper(xid);
    }

    private static final HashMap names = new HashMap();
    private static int count = 0;
    
    private final Xid xid;
    private final String asString;
    private final int hashCode;
    
    /**
     * Gives each distinct Xid a label from a running counter: the first id seen gets Transaction-0
     * and keeps it on later calls. The returned string adds the wrapped and raw forms.
     */
    public final static synchronized String name(Xid id) {
      String name = (String) names.get(wrap(id));
      
      if (name == null) {
        name = "Transaction-" + count++;
        
        names.put(wrap(id), name);
      }
      
      name += " " + wrap(id) + " / " + id + " /// " + id.getBranchQualifier()
              + " / " + id.getGlobalTransactionId();
      
      return name;
    }
    
    private XidWrapper(Xid xid) {
      this.xid = xid;
      // Equality and hash come from this string of branch qualifier then global id. Two Xid
      // objects with the same bytes therefore find the same map entry, and the format id plays no
      // part.
      this.asString = Arrays.toString(xid.getBranchQualifier()) + "-" + Arrays.toString(xid.getGlobalTransactionId());
      this.hashCode = this.asString.hashCode();
    }
    
    public Xid getXid() {
      return xid;
    }
    
    public int getFormatId() {
      return xid.getFormatId();
    }
    
    public byte[] getGlobalTransactionId() {
      return xid.getGlobalTransactionId();
    }
    
    public byte[] getBranchQualifier() {
      return xid.getBranchQualifier();
    }
    
    public boolean equals(Object o) {
      return (o == null) ? false : asString.equals(o.toString());
    }
    
    public String toString() {
      return asString;
    }
    
    public int hashCode() {
      return hashCode;
    }
  }
  
  /**
   * With no id on the thread, enlists the singleton; the manager then calls start, which fills
   * tlData, and the id is read again. Returns null outside any transaction.
   */
  public static Xid getXid(TransactedCache c) throws NamingException, SystemException,
                                             RollbackException {
    Xid id = (Xid) tlData.get();
    
    // does a transaction already exist? If so, enlist.
    if (id == null) {
        Transaction t = weblogic.transaction.TxHelper.getTransaction();
      
        if (t == null) return null;
        
        t.enlistResource(singleton);
      
        id = (Xid) tlData.get();
    }
    
    // Each cache is started at most once per transaction, the first time it is seen under that id.
    if (id != null) {
      Vector v = (Vector) caches.get(id);
      
      if (v == null) {
        v = new Vector();
        
        caches.put(id, v);
        v.add(c);
        
        c.start(id);
      } else if (!v.contains(c)) {
        v.add(c);
        
        c.start(id);
      }
      
      return id;
    }
    
    // Reached only when enlisting left no id in the thread-local.
    throw new RuntimeException("getXid called outside a transaction!");
  }
  
  private static XACache singleton;
}
