/*
 * Puts a cache in front of the database operations that DBInterface declares. Each call picks a
 * cache by the key's class name and stores entries under key.toString(). load serves from the
 * cache and queries only on a miss. create and checkedStore cache the object that the DBAccessor
 * returns once exactly one row changed. remove and failed stores evict the entry. Every database
 * call gets a connection through getConnection(lookup), is timed by Monitor, closes its resources
 * in finally, and turns SQL or naming errors into EJBException.
 */
package com.brarotro.tools.cache;

import com.brarotro.tools.dbutil.DBConnectionUtil;
import com.brarotro.tools.perf.Monitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.NamingException;

public class DBCacheEnabled extends DBInterface {
  
  /**
   * A hit returns the cached object without touching the database. A miss binds the key through
   * access.setLoadStatement, converts only the first row with loadData, and caches the result. A
   * cached null looks the same as a miss, so it is queried again on each call.
   */
  public Object load(String sql, Object key, DBAccessor access, String lookup) {
    Cache cache = Cache.getCache(key.getClass().getName(), true, Cache.CACHED_TRADES);
    
    Object data = cache.get(key.toString());
    
    if(data == null) {
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      
      Monitor.MonitorStop monitor = Monitor.start("DBCacheEnabled.load", "jdbc");
      
      try {
        con = getConnection(lookup);
        
        if(log.isDebugEnabled()) {
          log.debug("Retreived from database:" + sql);
        }
        
        stmt = con.prepareStatement(sql);
        
        access.setLoadStatement(stmt, key);
        
        rs = stmt.executeQuery();
        
        // Zero rows throws instead of returning null, so a missing row is never put in the cache.
        if(!rs.next()) {
          log.warn("DB Exception on Store : Unable to load, SQL was:" + sql);
          throw new EJBException("Unable to load : " + key.toString() + ", no rows returned.");
        }
        
        data = access.loadData(rs);
        
      } catch (SQLException ex) {
        log.warn("DB Exception on Store : " + ex.getMessage() +", SQL was:" + sql, ex);
        throw new EJBException("DB Exception on Load : " + ex.getMessage());
      } catch (NamingException ex) {
        log.warn("JNDI Exception on Store : " + ex.getMessage() +", SQL was:" + sql, ex);
        throw new EJBException("JNDI Exception on Load : " + ex.getMessage());
      } finally {
        // Runs on success and on every throw, including the zero-row EJBException, so the
        // connection is always handed back; the monitor stops after cleanup, so its time includes
        // the close.
        DBConnectionUtil.closeConnection(con, stmt, rs, log);
        
        monitor.stop();
      }
      
      // Reached only when nothing was thrown; a failed load leaves the cache unchanged.
      cache.put(key.toString(), data);
    } else if(log.isDebugEnabled()) {
      log.debug("Retreived from cache:" + sql + "[" + key + "]");
    }
    
    return data;
  }
  
  /**
   * Evicts before the delete, so even when the delete throws the cache no longer holds the entry
   * and the next load rereads the row. The statement is bound from self, not from key.
   */
  public void remove(String sql, Object key, Object self, DBAccessor access, String lookup)
  		throws EJBException {
    Cache cache = Cache.getCache(key.getClass().getName(), true, Cache.CACHED_TRADES);
    
    cache.remove(key.toString());
    
    Connection con = null;
    PreparedStatement stmt = null;
    
    Monitor.MonitorStop monitor = Monitor.start("DBCacheEnabled.remove", "jdbc");
    
    try {
      con = getConnection(lookup);
      
      stmt = con.prepareStatement(sql);
      
      if(log.isDebugEnabled()) {
        log.debug(sql);
      }
      
      access.setRemoveStatement(stmt, self);
      
      int cnt = stmt.executeUpdate();
      
      if (cnt != 0) {
      } else {
        // May have been removed, don't throw exception, just log it.
        log.warn("Item already removed!");
      }
    } catch (SQLException ex) {
      log.warn("DB Exception on Delete : " + ex.getMessage(), ex);
      throw new EJBException("DB Exception on Delete : " + ex.getMessage() +
                             ", SQL was:" + sql);
    } catch (NamingException ex) {
      log.warn("JNDI Exception on Store : " + ex.getMessage(), ex);
      throw new EJBException("JNDI Exception on Delete : " + ex.getMessage() +
                             ", SQL was:" + sql);
    } finally {
      DBConnectionUtil.closeConnection(con, stmt, null, log);
      
      monitor.stop();
    }
    
  }
  
  /**
   * The object to cache comes from setCreateStatement, not from reading the row back. On any
   * failure nothing is put, and an entry already cached under the key stays as it was.
   */
  public void create(String sql, Object key, Object self, DBAccessor access, String lookup)
      throws EJBException {
    
    Cache cache = Cache.getCache(key.getClass().getName(), true, Cache.CACHED_TRADES);
    
    Connection con = null;
    PreparedStatement stmt = null;
    
    Monitor.MonitorStop monitor = Monitor.start("DBCacheEnabled.create", "jdbc");
    
    try {
      con = getConnection(lookup);
      
      stmt = con.prepareStatement(sql);
      
      if(log.isDebugEnabled()) {
        log.debug(sql);
      }
      
      Object data = access.setCreateStatement(stmt, self);
      
      int cnt = stmt.executeUpdate();
      
      // A count of 0 or 2 both throw, and the message names the count that was seen.
      if(cnt == 1) {
        cache.put(key.toString(), data);
      } else {
        log.warn("DB Exception on Create : Unable to create, SQL was:" + sql);
        throw new EJBException("Unable to insert : " + key.toString() +
                               " updated " + cnt + " rows, expecting 1");
      }
    } catch (SQLException ex) {
      log.warn("DB Exception on Insert : " + ex.getMessage() +", SQL was:" + sql, ex);
      throw new EJBException("DB Exception on Insert : " + ex.getMessage());
    } catch (NamingException ex) {
      log.warn("JNDI Exception on Store : " + ex.getMessage() +", SQL was:" + sql, ex);
      throw new EJBException("JNDI Exception on Insert : " + ex.getMessage());
    } finally {
      DBConnectionUtil.closeConnection(con, stmt, null, log);
      
      monitor.stop();
    }
  }
  
  /**
   * Works like create but for updates. Any failure evicts the key so later loads reread the row
   * instead of serving the value cached before: a count other than one, an SQL error or a naming
   * error.
   */
  public void checkedStore(String sql, Object key, Object self, DBAccessor access,
                           String lookup) throws EJBException {
    Cache cache = Cache.getCache(key.getClass().getName(), true, Cache.CACHED_TRADES);
    
    Connection con = null;
    PreparedStatement stmt = null;
    
    Monitor.MonitorStop monitor = Monitor.start("DBCacheEnabled.checkedStore", "jdbc");
    
    try {
      con = getConnection(lookup);
      
      stmt = con.prepareStatement(sql);
      
      if(log.isDebugEnabled()) {
        log.debug(sql);
      }
      
      Object data = access.setStoreStatement(stmt, self);
      
      int cnt = stmt.executeUpdate();
      
      if(cnt == 1) {
        cache.put(key.toString(), data);
      } else {
        log.error("Unable to update : " + key.toString() +
                               " updated " + cnt + " rows, expecting 1, SQL:" + sql);
        cache.remove(key.toString());
        throw new EJBException("Unable to update : " + key.toString() +
                               " updated " + cnt + " rows, expecting 1");
      }
    } catch (SQLException ex) {
      log.warn("DB Exception on Store : " + ex.getMessage() +", SQL was:" + sql, ex);
      cache.remove(key.toString());
      throw new EJBException("DB Exception on Store : " + ex.getMessage());
    } catch (NamingException ex) {
      log.warn("JNDI Exception on Store : " + ex.getMessage() +", SQL was:" + sql, ex);
      cache.remove(key.toString());
      throw new EJBException("JNDI Exception on Store : " + ex.getMessage());
    } finally {
      DBConnectionUtil.closeConnection(con, stmt, null, log);
      
      monitor.stop();
    }
  }
  
  /**
   * Checks existence only and neither reads nor fills the cache. It binds the key with the same
   * setLoadStatement as load and returns the key itself when at least one row comes back.
   * ObjectNotFoundException passes through the catches, which handle only SQL and naming errors.
   */
  public Object find(String sql, Object key, DBAccessor access, String lookup)
      throws FinderException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    Monitor.MonitorStop monitor = Monitor.start("DBCacheEnabled.find", "jdbc");
    
    try {
      con = getConnection(lookup);
      
      stmt = con.prepareStatement(sql);
      
      access.setLoadStatement(stmt, key);
      
      rs = stmt.executeQuery();
      
      if(rs.next()) {
        return key;
      } else {
        throw new ObjectNotFoundException("Key not found: " + key.toString());
      }
    } catch (SQLException ex) {
      log.warn("DB Exception on Store : " + ex.getMessage() +", SQL was:" + sql, ex);
      throw new EJBException("DB Exception on Find : " + ex.getMessage());
    } catch (NamingException ex) {
      log.warn("JNDI Exception on Find : " + ex.getMessage() +", SQL was:" + sql, ex);
      throw new EJBException("JNDI Exception on Find : " + ex.getMessage());
    } finally {
      DBConnectionUtil.closeConnection(con, stmt, rs, log);
      
      monitor.stop();
    }
  }
  
  /**
   * Moves an entry when an item's key changes: the old key is evicted, and the item is cached
   * under the new key unless key is null. The cache is chosen by oldKey's class, so both keys use
   * the same cache.
   */
  public void externalUpdate(Object oldKey, Object key, Object item) {
    Cache cache = Cache.getCache(oldKey.getClass().getName(), true, Cache.CACHED_TRADES);
    
    cache.remove(oldKey.toString());
    
    if(key != null) {
      cache.put(key.toString(), item);
    }
  }
}
