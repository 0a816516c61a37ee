/*
 * Static helpers get a JDBC connection from a DataSource and release the connection, statement and
 * result set afterwards. Each close runs in its own try block, so a failed close is only logged as
 * a warning and the later resources are still closed. No SQLException leaves closeConnection.
 */
package com.brarotro.tools.dbutil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.log4j.Category;

/**
 * Gets and closes JDBC connections for the tools' SQL helpers.
 */
public final class DBConnectionUtil {
    private static Category log = Category.getInstance(DBConnectionUtil.class.getName());

    private DBConnectionUtil() {
    }

    public static Connection getConnection(DataSource ds) throws SQLException {
        return ds.getConnection();
    }

    /**
     * Closes only the connection and logs any failure through this class's own logger.
     */
    public static void closeConnection(Connection con) {
        closeConnection(con, null, null, log);
    }

    /**
     * Closes the result set, then the statement, then the connection; any of them may be null.
     */
    public static void closeConnection(Connection con, Statement stmt, ResultSet rs, Category cat) {
        // A null category falls back to the class logger, so the warn calls below never meet a
        // null.
        if (cat == null) {
            cat = log;
        }
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            cat.warn("Cannot close result set: " + e.getMessage(), e);
        }
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            cat.warn("Cannot close statement: " + e.getMessage(), e);
        }
        try {
            if (con != null && !con.isClosed()) {
                con.close();
            }
        } catch (SQLException e) {
            cat.warn("Cannot close connection: " + e.getMessage(), e);
        }
    }
}
