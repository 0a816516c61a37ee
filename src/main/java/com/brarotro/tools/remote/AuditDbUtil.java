/*
 * Writes one AuditData record as a row of the IPITOOLS_AUDIT table through a JDBC connection
 * supplied by the caller. New audits are first checked against AuditFilters and get a fresh id
 * from the ipitools_audit counter and the current time. Archived records skip the filter and keep
 * their own id and date. The date is sent as formatted timestamp text and the action text is cut
 * to at most 255 characters; the caller keeps the connection, and only the statement is closed
 * here.
 */
package com.brarotro.tools.remote;

import com.brarotro.tools.perf.Monitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AuditDbUtil {

	/** Do an audit at the current time, unless it is filtered out
	 * @param data The audit record to insert
	 * @param con The connection to insert through
	 * @throws Exception
	 */

	public static void doAuditInsert(
		AuditData data,
		Connection con)
		throws Exception
		{
			doAuditInsert(data,con,false);
		}

		/**
		 * SimpleDateFormat is not thread-safe, so this shared instance is used only inside the
		 * synchronized date2ts1.
		 */
		private static SimpleDateFormat _fmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		private synchronized static String date2ts1(Date date) {
			return _fmt1.format(date);
		}

		public static void doAuditInsert(
			AuditData data,
			Connection con, boolean fromArchive)
			throws Exception {
			// Filters apply only to new audits; archived records are always written.
			if (!fromArchive && AuditFilters.isFiltered(data)) {
				return;
			}

			int m_id;
			Date m_date;
			
			if (!fromArchive) {
				CounterTool ct = new CounterTool();
				// CounterTool hands out ids from blocks reserved through the counter bean, so most
				// audits get an id without a counter-bean call of their own.
				Integer id = new Integer(ct.getNextId("ipitools_audit"));
				m_id = id.intValue();
				m_date = new Date();
			} else {
				m_id = data.id.intValue();
				m_date = data.date;

			}
			String m_user = data.user;
			String m_activity = data.activity;
			String m_actionType = data.actionType;
			// Clamps the action to 255 characters: a 300-character action keeps its first 255, and
			// a 40-character one is kept whole. A null action throws here.
			int len=255;
			if (data.action.length() < len)
				len = data.action.length();
			String m_action = data.action.substring(0,len);
			String m_reftype = data.refType;
			int m_refid = data.refId.intValue();
			int m_refseq = data.refSeq;
			// The monitor is stopped in the finally block, so the timing is recorded even when
			// prepare or execute fails.
			Monitor.MonitorStop mt = Monitor.start("AuditDbUtil.doAuditInsert", "jdbc");
			String sql ="INSERT INTO \"IPITOOLS_AUDIT\" (\"AUDITID\", \"ARRIVALDATE\", \"USERNAME\", \"ACTIVITY\", ACTIONTYPE, \"ACTION\", \"REFTYPE\", \"REFID\", \"REFSEQ\") VALUES (?, ?, ?, ?, ?, ?, ? ,? ,?)";
			
			PreparedStatement ps = null;
			try {
				ps = con.prepareStatement(sql);
				String sDate=date2ts1(m_date);
				ps.setInt(1,m_id);
				ps.setString(2,sDate);
				ps.setString(3,m_user);
				ps.setString(4,m_activity);
				ps.setString(5,m_actionType);
				ps.setString(6,m_action);
				ps.setString(7,m_reftype);
				ps.setInt(8,m_refid);
				ps.setInt(9,m_refseq);
				
				ps.execute();
			} finally {
				if (ps != null) ps.close();
				mt.stop();
			}
		}
}
