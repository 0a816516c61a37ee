package com.brarotro.tools.ejb;

import com.brarotro.tools.dbutil.DBConnectionUtil;
import com.brarotro.tools.perf.Monitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.FinderException;

import org.apache.log4j.Category;

/**
 * This local helper class implements the finders that can be queried from the ResourceHome
 */
public class ResourceHomeHelper {
    /**
     * Finders that query DOCMGR_RESOURCE directly over JDBC.
     */
    static final Category log = Category.getInstance(ResourceHomeHelper.class.getName());
   

     /**
     *  Get the keys of the resources given the parentId, resourceType and index0.
     *  The connection is closed afterwards.
     * @param con The connection
     * @param parentId
     * @param resourceType
     * @param index0
     * @return Collection of keys of the resources found
     */
     public static Collection SQLFindByParentIdResourceTypeAndIndex0(Connection con, int parentId, int resourceType, String index0) throws FinderException {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Collection keys = new ArrayList();
      // Started before the try and stopped in finally, so failed queries are timed too, including
      // the connection close.
      Monitor.MonitorStop monitor=Monitor.start("ResourceHomeHelper.SQLFindByParentIdResourceTypeAndIndex0","jdbc");
      try {
        String sql = "SELECT ID FROM DOCMGR_RESOURCE WHERE PARENTID=? AND RESOURCETYPE=? AND INDEX0=?";
        stmt = con.prepareStatement(sql);
        stmt.setInt(1, parentId);
        stmt.setInt(2, resourceType);
        // A null index0 matches no row, since = never holds against NULL in SQL.
        stmt.setString(3, index0);

        if (log.isDebugEnabled()) {
          log.debug(sql +
              "\n\t[1:" + parentId + "]" +
              "\n\t[1:" + resourceType + "]" +
              "\n\t[1:" + index0 + "]");
        }

        rs = stmt.executeQuery();
        keys = new ArrayList();
        while (rs.next()) {
          // Keys are boxed Integers. A NULL ID would read as 0 through getInt.
          keys.add(new Integer(rs.getInt(1)));
        }

        return keys;
      }
      catch (SQLException ex) {
        log.warn("DB Exception on Find : " + ex.getMessage(), ex);
        throw new FinderException("DB Exception on Find : " + ex.getMessage());
      }
      finally {
        DBConnectionUtil.closeConnection(con, stmt, rs, log);
        monitor.stop();
      }
    }
    /**
     *  Get the keys of the resources given the parentId.
     *  The connection is closed afterwards.
     * @param con The connection
     * @param parentId
     * @return Collection of keys of the resources found
     */
    public static Collection SQLFindByParentId(Connection con, int parentId) throws FinderException {
     PreparedStatement stmt = null;
     ResultSet rs = null;
     Collection keys = new ArrayList();
     Monitor.MonitorStop monitor=Monitor.start("ResourceHomeHelper.SQLFindByParentId","jdbc");
     try {
       String sql = "SELECT ID FROM DOCMGR_RESOURCE WHERE PARENTID=?";
       stmt = con.prepareStatement(sql);
       stmt.setInt(1, parentId);

       rs = stmt.executeQuery();
       keys = new ArrayList();
       while (rs.next()) {
         keys.add(new Integer(rs.getInt(1)));
       }

       return keys;
     }
     catch (SQLException ex) {
       log.warn("DB Exception on Find : " + ex.getMessage(), ex);
       throw new FinderException("DB Exception on Find : " + ex.getMessage());
     }
     finally {
       DBConnectionUtil.closeConnection(con, stmt, rs, log);
       monitor.stop();
     }
   }
}
