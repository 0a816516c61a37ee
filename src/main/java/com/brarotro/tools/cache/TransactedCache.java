/*
 * Keeps one bounded least-recently-used map shared by all transactions, plus a set of written keys
 * for each transaction. The public methods first ask XACache for the thread's transaction id; on a
 * cache's first use in a transaction, that call registers the cache and calls start here. The
 * private versions then run under this object's lock. Writes go straight to the shared map, so
 * other threads see them at once. rollback evicts the keys the transaction wrote, while commit and
 * forget only drop its key set.
 */
package com.brarotro.tools.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TransactedCache {
  protected static class Node {
    public Node pred, succ;
    public Object key, value;

    public Node(Object k, Object v) { key = k; value = v; }
  }
  
  /**
   * A HashMap from key to Node plus a doubly linked list ordered from most recent (first) to least
   * recent (last). put and get move the node to the front, and a put of a new key when full drops
   * last. It has no lock of its own and relies on the outer class's synchronized methods.
   */
  public class LRUMap {
    protected int capacity;
    protected Map map;
    protected Node first, last;

    public LRUMap(int cap) {
      this.capacity = cap;
      this.map = new HashMap(cap);
    }

    public int size() {
      return map.size();
    }
    
    public boolean isEmpty() {
      return map.isEmpty();
    }
    
    public void put(Object key, Object value) {
      Node n = null;

      if ((n = (Node) map.get(key)) != null) {
        rem_n(n);
        n.value = value;
      } else {
        // With capacity 2 holding A (first) and B (last), putting C removes B and leaves C, A.
        if (map.size() >= capacity) {
          if (!(map.remove(last.key) != null)) {
            throw new RuntimeException("in ll but not in ts");
          }
          rem_n(last);
        }
        n = new Node(key, value);
        map.put(key, n);
      }
      add_n(n);
    }

    public Object get(Object key) {
      Node n = null;

      if ((n = (Node) map.get(key)) != null) {
        rem_n(n);
        add_n(n);
        return n.value;
      } else {
        return null;
      }
    }

    public Object remove(Object key) {
      Node n = (Node) map.remove(key);
      if (n == null) return null;
      rem_n(n);
      return n.value;
    }
    
    /**
     * Unlinks n and patches first and last, but leaves n's own pointers stale; add_n overwrites
     * them when the node is reinserted.
     */
    protected void rem_n(Node n) {
      if (first == n) first = n.succ;
      if (last == n) last = n.pred;
      if (n.pred != null) n.pred.succ = n.succ;
      if (n.succ != null) n.succ.pred = n.pred;
    }

    protected void add_n(Node n) {
      n.succ = first;
      n.pred = null;
      if (first != null) first.pred = n;
      first = n;
      if (last == null) last = first;
    }
  }
  
  private LRUMap globalCache;
  private Map txChangeCaches;
  
  public TransactedCache(int globalCacheSize) {
    globalCache = new LRUMap(globalCacheSize);
    
    txChangeCaches = new HashMap();
  }
  
  public int size() {
    try {
      return _size(XACache.getXid(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return 0;
  }
  
  private synchronized int _size(Object txId) {
    int size = globalCache.size();
    
    if (txId != null) {
      Map changeCache = (Map) txChangeCaches.get(txId);
      
      Iterator it = changeCache.entrySet().iterator();
      
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        
        // globalCache.get also moves each checked key to the front of the LRU order.
        if (null == globalCache.get(entry.getKey())) {
          size++;
        } else {
          // key exists in both committed data and change set, no effect on size
        }
      }
    }
    
    return size;
  }
  
  public Object get(Object key) {
    try {
      return _get(XACache.getXid(this), key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return null;
  }
  
  private synchronized Object _get(Object txId, Object key) {
    // Always returns the flattened global view, regardless of the transaction.
    Object global = globalCache.get(key);
    
    return global;
  }
  
  public void put(Object key, Object value) {
    try {
      _put(XACache.getXid(this), key, value);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private synchronized void _put(Object txId, Object key, Object value) {
    if (txId != null) {
      Map changeCache = (Map) txChangeCaches.get(txId);
      
      // Only the key is read back from the change set; the stored value is never used.
      changeCache.put(key, "");
    }
    
    globalCache.put(key, value);
  }
  
  public void remove(Object key) {
    try {
      _remove(XACache.getXid(this), key);
    } catch (Exception e) {
      e.printStackTrace();
      
      _remove(null, key);
    }
  }
  
  public synchronized void _remove(Object txId, Object key) {
    if (txId != null) {
      ((Map) txChangeCaches.get(txId)).remove(key); // gone: nothing to count or undo
    }
    globalCache.remove(key);
  }
  
  public synchronized void start(Object txId) {
    if (txId != null) {
      txChangeCaches.put(txId, new HashMap());
    }
  }

  /**
   * Evicts every key the transaction wrote instead of restoring earlier values, so later reads
   * miss and load again. Keys the transaction removed were dropped from its set and are not
   * touched here.
   */
  public synchronized void rollback(Object txId) {
    if (txId != null) {
      Map changeCache = (Map) txChangeCaches.get(txId);
      
      Iterator it = changeCache.entrySet().iterator();
      
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        
        globalCache.remove(entry.getKey());
      }
      
      forget(txId);
    }
  }
  public synchronized void commit(Object txId) {
    forget(txId);
  }
  public synchronized void forget(Object txId) {
    if (txId != null) {
      txChangeCaches.remove(txId);
    }
  }
}
