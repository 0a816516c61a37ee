/*
 * CMP entity bean for audit records kept in the IPITOOLS_AUDIT table. Container creation and
 * removal are refused, so rows enter only through ejbHomeInsert, which drops filtered records and
 * otherwise writes with AuditDbUtil. Reads run hand-written JDBC in home methods that select
 * matching ids, page them in Java with skip and max, then resolve each id to a local Audit or a
 * remote handle. Every query opens its own connection through getDataSource and turns any failure
 * into FinderException.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.dbutil.DBConnectionUtil;
import com.brarotro.tools.perf.Monitor;
import com.brarotro.tools.remote.AuditData;
import com.brarotro.tools.remote.AuditDbUtil;
import com.brarotro.tools.remote.AuditException;
import com.brarotro.tools.remote.AuditFilters;
import com.brarotro.tools.remote.AuditTool;
import com.brarotro.tools.remote.IpiToolsFactoryUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Category;

public abstract class AuditBean extends ToolsEntityBean {

	private final static Category log = Category.getInstance(AuditBean.class);

	/*
	 * CMP Methods
	 */
	public abstract Integer getId();

	public abstract String getDate();

	public abstract String getUser();

	public abstract String getActivity();

	public abstract String getActionType();

	public abstract String getAction();

	public abstract String getRefType();

	public abstract Integer getRefId();

	public abstract void setId(Integer id);

	public abstract void setDate(String date);

	public abstract void setUser(String user);

	public abstract void setActivity(String actvity);

	public abstract void setActionType(String type);

	public abstract void setAction(String action);

	public abstract void setRefType(String refType);

	public abstract void setRefId(Integer refId);

	public abstract int getRefSeq();

	public abstract void setRefSeq(int refSeq);

	public Integer ejbCreate() throws CreateException {
		// Always fails, so the home's create() cannot add rows; use insert instead.
		throw new CreateException("Please user insert()");
	}

	public void ejbPostCreate() {
	}

	public void ejbRemove() throws RemoveException {
		// Always fails, so audit rows cannot be deleted through the entity.
		throw new RemoveException("Audit trail cannot be pruned");
	}

	/**
	 * SimpleDateFormat is not thread-safe, so these shared instances are used only through the
	 * synchronized helpers below.
	 */
	private static SimpleDateFormat _fmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static SimpleDateFormat _fmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

	private static synchronized Date ts2date1(String ts) throws ParseException {
		return _fmt1.parse(ts);
	}

	private static synchronized Date ts2date2(String ts) throws ParseException {
		return _fmt2.parse(ts);
	}

	/**
	 * Parses the stored date with either of the two supported formats.
	 */
	public AuditData getData() {
		AuditData data = new AuditData();

		data.id = getId();

		String date = getDate();

		/*
		 * Enforce three-digit millis
		 */
		while ((date.lastIndexOf('.') >= 0) && ((date.length() - date.lastIndexOf('.')) < 4)) {
			date += "0";
		}

		// Tries the dot pattern first, then the colon one; if both fail, data.date is not assigned
		// and the failure is only logged at debug level.
		try {
			data.date = ts2date1(date);
		} catch (ParseException te) {
			log.debug("Error parsing audit date: " + te.getMessage());
			try {
				data.date = ts2date2(date);
			} catch (ParseException te2) {
				log.debug("Error parsing audit date: " + te2.getMessage());
			}
		}

		data.user = getUser();
		data.activity = getActivity();
		data.actionType = getActionType();
		data.action = getAction();
		data.refType = getRefType();
		data.refId = getRefId();
		data.refSeq = getRefSeq();

		return data;
	}

	/*
	 * Search & counting
	 */
	public List ejbHomeSearchByRefTypeRefIdTypes(String refType, Integer refId, List types, int skip, int max, String custom,
			boolean bReverse) throws FinderException {

		return (List) doSearchByRefTypeRefIdTypes(refType, refId, types, skip, max, false, true, custom, bReverse);
	}

	public List ejbHomeSearchByRefTypeRefIdTypesRmt(String refType, Integer refId, List types, int skip, int max, String custom,
			boolean bReverse) throws FinderException {

		return (List) doSearchByRefTypeRefIdTypes(refType, refId, types, skip, max, false, false, custom, bReverse);
	}

	public Integer ejbHomeCountByRefTypeRefIdTypes(String refType, Integer refId, List types, String custom)
			throws FinderException {
		// Paging and ordering arguments don't matter here because the count path returns before
		// either is applied.
		return (Integer) doSearchByRefTypeRefIdTypes(refType, refId, types, 0, 0, true, true, custom, false);
	}

	private Object doSearchByRefTypeRefIdTypes(String refType, Integer refId, List types, int skip, int max, boolean count,
			boolean local, String custom, boolean bReverse) throws FinderException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Monitor.MonitorStop monitor = Monitor.start("AuditBean.doSearchByRefTypeRefIdTypes", "jdbc");

		try {
			int cnt = 0;
			ArrayList ret = new ArrayList();
			con = getDataSource();

			// Read-uncommitted is set only when the driver reports support; otherwise the
			// connection keeps its default isolation.
			if (con.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
				con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
			String sql;

			if (count) {
				// refType is bound as parameter 1 while refId is written into the text, so a null
				// refId fails here with NullPointerException, reported as FinderException.
				sql = "SELECT COUNT(" + "\"AUDITID\"" + ") FROM " + "\"IPITOOLS_AUDIT\"" + " WHERE " + "\"REFTYPE\"" + " = ? AND "
						+ "\"REFID\"" + " = " + refId.toString();
			} else {
				sql = "SELECT " + "\"AUDITID\"" + ", " + "\"ARRIVALDATE\"" + " FROM " + "\"IPITOOLS_AUDIT\""
						+ " WHERE " + "\"REFTYPE\"" + " = ? AND " + "\"REFID\"" + " = " + refId.toString();
			}
			// One placeholder per action type, ORed inside parentheses so the group joins the
			// earlier AND: two types give " AND (ACTIONTYPE = ? OR ACTIONTYPE = ?)". An empty list
			// adds no type filter.
			if (types.size() > 0) {
				sql += " AND (";

				for (int i = 0; i < types.size(); i++) {
					if (i != 0) {
						sql += " OR ";
					}
					sql += "ACTIONTYPE = ?";
				}

				sql += ")";
			}

			// The custom condition is appended verbatim after AND; it must not hold ?
			// placeholders, since only refType and the types are bound.
			if ((custom != null) && (custom.length() > 0)) {
				sql += " AND " + custom;
			}

			// Row queries are ordered by arrival date, newest first when bReverse is set.
			if (!count) {
				sql += " ORDER BY ARRIVALDATE";

				if (bReverse) {
					sql += " DESC";
				}
			}

			stmt = con.prepareStatement(sql);

			// bind the reference type, then the action types in order
			int param = 1;
			// Binding order must match placeholder order: refType first, then each type through
			// String.valueOf, so a null element is bound as "null".
			stmt.setString(param++, refType);
			for (int i = 0; i < types.size(); i++) {
				stmt.setString(param++, String.valueOf(types.get(i)));
			}

			rs = stmt.executeQuery();

			if (count) {
				// A COUNT query returns exactly one row, so the result of next() is not checked.
				rs.next();
				cnt = rs.getInt(1);
				rs.close();
				stmt.close();
				DBConnectionUtil.closeConnection(con);
				return new Integer(cnt);
			}

			cnt = 0;
			AuditRemoteHome rhome = null;

			// With skip 2 and max 3 over ten rows, rows 1 and 2 are discarded and rows 3 to 5 are
			// returned; since next() runs before the max test, row 6 is read before the loop ends.
			// A max of 0 or less gives an empty list.
			while (rs.next() && (max > 0)) {
				cnt++;
				if (skip == 0) {
					Integer id = new Integer(rs.getInt(1));

					if (local) {
						Audit aud = AuditTool.getHome().findByPrimaryKey(id);

						ret.add(aud);
					} else {
						// The remote home is looked up once, on the first kept row, and reused.
						if (rhome == null) {
							rhome = IpiToolsFactoryUtil.getFactoryRemote().getAuditHome();
						}

						AuditRemote aud = rhome.findByPrimaryKey(id);

						ret.add(aud.getHandle());
					}
					max--;
				} else {
					skip--;
				}

			}

			rs.close();
			stmt.close();
			DBConnectionUtil.closeConnection(con);
			con = null;
			return ret;
		} catch (Exception e) {
			// Resources are released before rethrowing; only the message survives into
			// FinderException, while the stack trace goes to the debug log.
			DBConnectionUtil.closeConnection(con, stmt, rs, log);
			log.debug(e.getMessage(), e);
			throw new FinderException(e.getMessage());
		} finally {
			DBConnectionUtil.closeConnection(con);
			monitor.stop();
		}
	}

	public List ejbHomeSearchByRefSeq(String refType, Integer refId, int refSeq, int skip, int max) throws FinderException {

		return doSearchByRefSeq(refType, refId, refSeq, skip, max, true);
	}

	public List ejbHomeSearchByRefSeqRmt(String refType, Integer refId, int refSeq, int skip, int max)
			throws FinderException {

		return doSearchByRefSeq(refType, refId, refSeq, skip, max, false);
	}

	/**
	 * Same paging as doSearchByRefTypeRefIdTypes, but filtered by refSeq as well, with no
	 * action-type or custom filter and always oldest first.
	 */
	public List doSearchByRefSeq(String refType, Integer refId, int refSeq, int skip, int max, boolean local)
			throws FinderException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Monitor.MonitorStop monitor = Monitor.start("AuditBean.doSearchByRefSeq", "jdbc");

		try {
			ArrayList ret = new ArrayList();
			con = getDataSource();

			if (con.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
				con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
			String sql;

			// refSeq and refId are written into the text; only refType is bound, at index 1.
			sql = "SELECT " + "\"AUDITID\"" + ", " + "\"ARRIVALDATE\"" + " FROM " + "\"IPITOOLS_AUDIT\"" + " WHERE "
					+ "\"REFTYPE\"" + " = ? AND " + "\"REFSEQ\"" + " = " + refSeq + " AND " + "\"REFID\""
					+ " = " + refId.toString();

			sql += " ORDER BY " + "\"ARRIVALDATE\"";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, refType);

			rs = stmt.executeQuery();

			while (rs.next() && (max > 0)) {
				AuditRemoteHome rhome = null;
				if (skip == 0) {
					Integer id = new Integer(rs.getInt(1));

					if (local) {
						Audit aud = AuditTool.getHome().findByPrimaryKey(id);

						ret.add(aud);
					} else {
						if (rhome == null) {
							rhome = IpiToolsFactoryUtil.getFactory().getAuditHome();
						}

						AuditRemote rmt = rhome.findByPrimaryKey(id);

						ret.add(rmt.getHandle());
					}
					max--;
				} else {
					skip--;
				}
			}

			rs.close();
			stmt.close();
			DBConnectionUtil.closeConnection(con);
			return ret;
		} catch (Exception e) {
			DBConnectionUtil.closeConnection(con, stmt, rs, log);
			log.debug(e.getMessage(), e);
			throw new FinderException(e.getMessage());
		} finally {
			DBConnectionUtil.closeConnection(con);
			monitor.stop();
		}
	}

	public void ejbHomeControlAuditType(String event, boolean audit) {
		AuditFilters.configAuditType(event, audit);
	}

	public void ejbHomeControlRefType(String event, boolean audit) {
		AuditFilters.configRefType(event, audit);
	}

	public void ejbHomeInsert(AuditData data) throws AuditException {

		// Filtered records, and all records while auditing is disabled, return silently with
		// nothing written.
		if (AuditFilters.isFiltered(data) || !AuditTool.isAuditEnabled()) {
			return;
		}
		Connection con = null;

		try {
			con = getDataSource();

			AuditDbUtil.doAuditInsert(data, con);
		} catch (Exception e) {
			log.debug("Exception on insert: " + e.getMessage(), e);
			ec.setRollbackOnly();
			throw new AuditException(e.getMessage());
		} finally {
			DBConnectionUtil.closeConnection(con);
		}
	}

	/**
	 * Looks up java:comp/env/jdbc/audit on each call and returns a new connection that the caller
	 * must close; the naming context is closed even when the lookup fails.
	 */
	private Connection getDataSource() throws NamingException, SQLException {

		InitialContext ic = null;
		Connection con = null;
		Monitor.MonitorStop monitor = Monitor.start("AuditBean.getDataSource", "jdbc");

		try {
			ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup("java:comp/env/jdbc/audit");

			con = DBConnectionUtil.getConnection(ds);
		} finally {
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception e) {
				}
			}
			monitor.stop();
		}

		return con;
	}
}
