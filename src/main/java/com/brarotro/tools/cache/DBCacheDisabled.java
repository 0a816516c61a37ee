/*
 * Runs each persistence operation straight against the database with no caching. Every method gets
 * a connection through the inherited getConnection(lookup), prepares the given SQL, lets the
 * DBAccessor bind parameters, executes, and closes connection, statement and result set in finally
 * while a Monitor times the call. SQLException and NamingException are logged and rethrown as
 * EJBException carrying only the message. externalUpdate does nothing.
 */
package com.brarotro.tools.cache;

import com.brarotro.tools.dbutil.DBConnectionUtil;
import com.brarotro.tools.perf.Monitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;

public class DBCacheDisabled extends DBInterface {
  /**
   * Only the first row is read, through access.loadData. An empty result becomes an EJBException
   * naming the key; that exception is not caught by the handlers below, so it propagates unchanged
   * while finally still closes the resources.
   */
  public Object load(String sql, Object key, DBAccessor access, String lookup) {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Monitor.MonitorStop monitor = Monitor.start("DBCacheDisabled.load","jdbc");
    try {
      con = getConnection(lookup);
      stmt = con.prepareStatement(sql);
      if ( log.isDebugEnabled() ) {
        log.debug(sql);
      }
      access.setLoadStatement(stmt,key);
      rs = stmt.executeQuery();
      if ( rs.next() ) {
        Object data = access.loadData(rs);
        return data;
      } else {
        throw(new javax.ejb.EJBException("Unable to load : " + key.toString() + ", no rows returned."));
      }
    } catch (SQLException ex) {
      log.warn("DB Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("DB Exception on Load : " + ex.getMessage()));
    } catch ( NamingException ex ) {
      log.warn("JNDI Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("JNDI Exception on Load : " + ex.getMessage()));
    } finally {
      DBConnectionUtil.closeConnection(con,stmt,rs,log);
      monitor.stop();
    }
  }
  /**
   * Ignores its arguments; this class holds no state that an update could change.
   */
  public void externalUpdate(Object oldKey, Object key, Object item) {
    return;
  }
  /**
   * Binds parameters from self rather than key. Zero affected rows only logs a warning, so
   * removing a row that is already gone still succeeds. The result-set slot passed to
   * closeConnection is null because an update opens none.
   */
  public void remove(String sql, Object key, Object self, DBAccessor access, String lookup) throws javax.ejb.EJBException {
    Connection con = null;
    PreparedStatement stmt = null;
    Monitor.MonitorStop monitor = Monitor.start("DBCacheDisabled.remove","jdbc");
    try {
      con = getConnection(lookup);
      stmt = con.prepareStatement(sql);
      if ( log.isDebugEnabled() ) {
        log.debug(sql);
      }
      access.setRemoveStatement(stmt,self);
      int cnt = stmt.executeUpdate();
      if (cnt == 0) {
        log.warn("Item already removed!");
      }
    } catch (SQLException ex) {
      log.warn("DB Exception on Remove : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("DB Exception on Remove : " + ex.getMessage()));
    } catch ( NamingException ex ) {
      log.warn("JNDI Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("JNDI Exception on Remove : " + ex.getMessage()));
    } finally {
      DBConnectionUtil.closeConnection(con,stmt,null,log);
      monitor.stop();
    }
  }

  /**
   * Exactly one inserted row is required; any other count, for example 0, throws an EJBException
   * reporting the count, which passes the catches unchanged.
   */
  public void create(String sql, Object key, Object self, DBAccessor access, String lookup) throws javax.ejb.EJBException {
    Connection con = null;
    PreparedStatement stmt = null;
    Monitor.MonitorStop monitor = Monitor.start("DBCacheDisabled.create","jdbc");
    try {
      con = getConnection(lookup);
      stmt = con.prepareStatement(sql);
      if ( log.isDebugEnabled() ) {
        log.debug(sql);
      }
      access.setCreateStatement(stmt, self);
      int cnt = stmt.executeUpdate();
      if (cnt != 1) {
        throw(new javax.ejb.EJBException("Unable to insert : " + key.toString() + " updated " + cnt + " rows, expecting 1"));
      }
      return;
    } catch (SQLException ex) {
      log.warn("DB Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("DB Exception on Create : " + ex.getMessage()));
    } catch ( NamingException ex ) {
      log.warn("JNDI Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("JNDI Exception on Create : " + ex.getMessage()));
    } finally {
      DBConnectionUtil.closeConnection(con,stmt,null,log);
      monitor.stop();
    }
  }

  /**
   * Same flow for updates: a count other than 1, such as 0 when the row no longer exists, is
   * logged as an error and then thrown.
   */
  public void checkedStore(String sql, Object key, Object self, DBAccessor access, String lookup) throws javax.ejb.EJBException {
    Connection con = null;
    PreparedStatement stmt = null;
    Monitor.MonitorStop monitor = Monitor.start("DBCacheDisabled.checkedStore","jdbc");
    try {
      con = getConnection(lookup);
      stmt = con.prepareStatement(sql);
      if ( log.isDebugEnabled() ) {
        log.debug(sql);
      }
      access.setStoreStatement(stmt,self);
      int cnt = stmt.executeUpdate();
      if (cnt != 1) {
        log.error("Unable to update : " + key.toString() + " updated " + cnt + " rows, expecting 1");
        throw(new javax.ejb.EJBException("Unable to update : " + key.toString() + " updated " + cnt + " rows, expecting 1"));
      }
      return;
    } catch (SQLException ex) {
      log.warn("DB Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("DB Exception on Store : " + ex.getMessage()));
    } catch ( NamingException ex ) {
      log.warn("JNDI Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("JNDI Exception on Store : " + ex.getMessage()));
    } finally {
      DBConnectionUtil.closeConnection(con,stmt,null,log);
      monitor.stop();
    }
  }


  /**
   * Uses the load binding but reads no columns. If a row exists the passed key itself is returned;
   * otherwise an ObjectNotFoundException, a FinderException subtype, propagates past the catches.
   * Unlike the other methods it does not debug-log the SQL.
   */
  public Object find(String sql, Object key, DBAccessor access, String lookup) throws javax.ejb.FinderException {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Monitor.MonitorStop monitor = Monitor.start("DBCacheDisabled.find","jdbc");
    try {
      con = getConnection(lookup);
      stmt = con.prepareStatement(sql);
      access.setLoadStatement(stmt,key);
      rs = stmt.executeQuery();
      if ( rs.next() ) {
        return key;
      } else {
        throw(new javax.ejb.ObjectNotFoundException("Key not found: " + key.toString()));
      }
    } catch (SQLException ex) {
      log.warn("DB Exception on Find : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("DB Exception on Find : " + ex.getMessage()));
    } catch ( NamingException ex ) {
      log.warn("JNDI Exception on Store : " + ex.getMessage(), ex);
      throw(new javax.ejb.EJBException("JNDI Exception on Find : " + ex.getMessage()));
    } finally {
      DBConnectionUtil.closeConnection(con,stmt,rs,log);
      monitor.stop();
    }

  }
}
