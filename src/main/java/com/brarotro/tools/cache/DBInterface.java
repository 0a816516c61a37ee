/*
 * Declares the persistence operations and picks a cached or an uncached implementation through a
 * static flag read on each getInstance call. DBAccessor callbacks bind statement parameters and
 * turn rows into objects, so one SQL flow serves many entity types. Connections come from a
 * DataSource looked up by JNDI name through one lazily created InitialContext.
 */
package com.brarotro.tools.cache;

import com.brarotro.tools.dbutil.DBConnectionUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Category;

public abstract class DBInterface {
  
  /**
   * The set methods bind parameters on a statement already prepared from the caller's SQL.
   * setStoreStatement and setCreateStatement return the object that the cached implementation puts
   * in its cache. loadData reads the row that load has already moved to with next().
   */
  public abstract static class DBAccessor {
    
    public abstract void setLoadStatement(PreparedStatement stmt, Object key) throws SQLException;
    
    public abstract Object setStoreStatement(PreparedStatement stmt, Object self)
        throws SQLException;
    
    public abstract Object setCreateStatement(PreparedStatement stmt, Object self)
        throws SQLException;
    
    public abstract void setRemoveStatement(PreparedStatement stmt, Object self)
        throws SQLException;
    
    public abstract Object loadData(ResultSet rs) throws SQLException;
  }
  
  /**
   * Both implementations are built once when the class loads, so flipping the flag affects only
   * later getInstance calls; callers keep any instance they already hold.
   */
  public static DBInterface getInstance() {
    return (useCache ? cacheEnabled : cacheDisabled);
  }
  
  public abstract Object load(String sql, Object key, DBAccessor access, String lookup);
  
  public abstract void remove(String sql, Object key, Object self, DBAccessor access,
                              String lookup) throws EJBException;
  
  public abstract void create(String sql, Object key, Object self, DBAccessor access,
                              String lookup) throws EJBException;
  
  public abstract void checkedStore(String sql, Object key, Object self, DBAccessor access,
                                    String lookup) throws EJBException;
  
  public abstract Object find(String sql, Object key, DBAccessor access, String lookup)
      throws FinderException;
  
  public abstract void externalUpdate(Object oldKey, Object key, Object item);
  
  protected static Connection getConnection(String lookup) throws NamingException, SQLException {
    DataSource ds;
    synchronized (DBInterface.class) { // one naming context, not safe for threads at once
      ds = (DataSource) getInitialContext().lookup(lookup);
    }
    return DBConnectionUtil.getConnection(ds);
  }
  
  private static InitialContext getInitialContext() throws NamingException {
    return _ic == null ? (_ic = new InitialContext()) : _ic;
  }
  
  public static void setCacheEnabled(boolean flag) {
    useCache = flag;
  }
  
  public static boolean isCacheEnabled() {
    return useCache;
  }
  
  private static DBCacheEnabled cacheEnabled = new DBCacheEnabled();
  private static DBCacheDisabled cacheDisabled = new DBCacheDisabled();
  
  private static boolean useCache = true;
  
  protected static Category log = Category.getInstance(DBInterface.class);
  
  private static InitialContext _ic;
}
