/*
 * Keeps an in-memory cache of holiday dates grouped by location, loaded from the IPITOOLS_HOLIDAYS
 * table through the JNDI data source "scrittura", and answers from that cache whether a given day
 * is a holiday. The insert, update, delete, delete-by-year and set-default methods each change the
 * table and then rebuild the whole cache through refreshHolidayCache while holding the cache map's
 * monitor, so readers that lock the map never see it mid-rebuild. The detail and listing queries
 * read the table directly and bypass the cache. The cache is first loaded when the class is
 * initialised, along with the location flagged as default.
 */
package com.brarotro.tools.util;

import com.brarotro.tools.dbutil.DBConnectionUtil;
import com.brarotro.tools.perf.Monitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Category;

public class HolidaysUtil {

	private static Category log = Category.getInstance(HolidaysUtil.class);

	/**
	 * Maps each location string to an ArrayList of its holiday dates in ascending date order, with
	 * keys kept sorted by the TreeMap. The map object is also the lock that guards reads and
	 * rebuilds of the cache and of defaultLocation.
	 */
	private static TreeMap holidayDatesMap;
	/**
	 * Location whose rows carry DEFAULT_LOCATION 't', as last read by refreshHolidayCache; it is
	 * reset to empty when no row is flagged and is read under the holidayDatesMap lock.
	 */
	private static String defaultLocation = "";

	static {
		holidayDatesMap = new TreeMap();

		log.debug("In HolidaysUtil static initializer");
		// Runs without taking the lock because class initialisation is already exclusive; a
		// database failure here is logged inside refreshHolidayCache rather than thrown, so the
		// class still loads, with an empty or partly filled cache.
		refreshHolidayCache();
		debug();
	}

	/**
	 * Inserts one row and then rebuilds the cache, all while holding the holidayDatesMap lock, so
	 * isHoliday callers wait until both the insert and the reload finish. DATE_CREATED is today,
	 * DATE_UPDATED starts null, and the row is flagged as default only when its location equals
	 * the cached default location.
	 */
	public static void insertNewHoliday(String holidayName, Date holidayDate, String holidayLocation) throws Exception {

		Connection conn = null;
		PreparedStatement statement = null;
		InitialContext ic = null;

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.insertNewHoliday", "jdbc");

		try {

			synchronized (holidayDatesMap) {

				Date today = new Date();

				ic = new InitialContext();
				DataSource ds = (DataSource) ic.lookup("scrittura");
				conn = ds.getConnection();

				// Determine calendar year
				Calendar holidayCal = Calendar.getInstance();
				holidayCal.setTime(holidayDate);
				// CALENDAR_YEAR is stored as the year text taken from holidayDate in the JVM
				// default time zone, the same column that getHolidayInformationForCalendarYear and
				// deleteHolidaysForCalendarYear filter on.
				String calendarYear = new Integer(holidayCal.get(Calendar.YEAR)).toString();

				String sql = "INSERT INTO IPITOOLS_HOLIDAYS " +
						"(CALENDAR_YEAR, HOLIDAY_NAME, HOLIDAY_DATE, HOLIDAY_LOCATION, DATE_CREATED, DATE_UPDATED, DEFAULT_LOCATION) " +
						"VALUES (?, ?, ?, ?, ?, ?, ?)";
				log.debug("insertNewHoliday SQL: " + sql);
				statement = conn.prepareStatement(sql);
				statement.setString(1, calendarYear);
				statement.setString(2, holidayName);
				statement.setDate(3, new java.sql.Date(holidayDate.getTime()));
				statement.setString(4, holidayLocation);
				statement.setDate(5, new java.sql.Date(today.getTime()));
				statement.setDate(6, null);		//Date updated is null since this is a new holiday
				// A null holidayLocation throws NullPointerException here, before any row is
				// written.
				if ( holidayLocation.equals(defaultLocation) ) {
					statement.setString(7, "t");
				} else {
					statement.setString(7, "f");
				}
				int numUpdates = statement.executeUpdate();
				// Any count other than one, for instance zero rows, raises an exception and skips
				// the cache refresh; the finally block still closes the connection and statement.
				if (numUpdates != 1) {
					throw new Exception("Could not insert new holiday. Number of inserts: " + numUpdates);
				}

				refreshHolidayCache();

			}

			debug();
		} finally {
			// The connection, naming context and monitor are released even when the lookup or
			// insert throws; a failure while closing the context is ignored.
			DBConnectionUtil.closeConnection(conn, statement, null, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}
	}

	/**
	 * Deletes every row matching both the date and the location, then rebuilds the cache. Matching
	 * several rows is accepted; only a count of zero is a failure, and in that case the cache is
	 * left as it was.
	 */
	public static void deleteHoliday(Date holidayDate, String holidayLocation) throws Exception {

		Connection conn = null;
		PreparedStatement statement = null;
		InitialContext ic = null;

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.deleteHoliday", "jdbc");

		try {

			synchronized (holidayDatesMap) {

				ic = new InitialContext();
				DataSource ds = (DataSource) ic.lookup("scrittura");
				conn = ds.getConnection();

				String sql = "DELETE FROM IPITOOLS_HOLIDAYS WHERE HOLIDAY_DATE = ? AND HOLIDAY_LOCATION = ?";
				log.debug("deleteHoliday SQL: " + sql);
				statement = conn.prepareStatement(sql);
				statement.setDate(1, new java.sql.Date(holidayDate.getTime()));
				statement.setString(2, holidayLocation);
				int numUpdates = statement.executeUpdate();
				if (numUpdates == 0) {
					throw new Exception("Unable to delete holiday: " + holidayDate + ". Number of updates: " + numUpdates);
				}

				refreshHolidayCache();

			}

			debug();

		} finally {
			DBConnectionUtil.closeConnection(conn, statement, null, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}
	}

	/**
	 * Rewrites the row found by the original date and location with the new name, date, location
	 * and year, leaving DATE_CREATED unchanged and stamping DATE_UPDATED with the current time.
	 * The year comes from the new date, so moving a holiday into another year moves it between the
	 * per-year listings.
	 */
	public static void updateHoliday(String holidayName, Date newHolidayDate, Date originalHolidayDate, String newHolidayLocation, String originalHolidayLocation) throws Exception {

		Connection conn = null;
		PreparedStatement statement = null;
		InitialContext ic = null;

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.updateHoliday", "jdbc");

		try {

			synchronized (holidayDatesMap) {

				ic = new InitialContext();
				DataSource ds = (DataSource) ic.lookup("scrittura");
				conn = ds.getConnection();

				Date updateDate = new Date();

				// Determine calendar year
				Calendar holidayCal = Calendar.getInstance();
				holidayCal.setTime(newHolidayDate);
				String calendarYear = new Integer(holidayCal.get(Calendar.YEAR)).toString();

				// The row to update is identified by HOLIDAY_DATE together with HOLIDAY_LOCATION.
				String sql = "UPDATE IPITOOLS_HOLIDAYS SET CALENDAR_YEAR = ?, HOLIDAY_NAME = ?, HOLIDAY_DATE = ?, HOLIDAY_LOCATION = ?, DATE_UPDATED = ?, DEFAULT_LOCATION = ? " +
						"WHERE HOLIDAY_DATE = ? AND HOLIDAY_LOCATION = ?";
				log.debug("updateHoliday SQL: " + sql);
				statement = conn.prepareStatement(sql);
				statement.setString(1, calendarYear);
				statement.setString(2, holidayName);
				statement.setDate(3, new java.sql.Date(newHolidayDate.getTime()));
				statement.setString(4, newHolidayLocation);
				statement.setDate(5, new java.sql.Date(updateDate.getTime()));
				// The default flag follows the new location compared with the cached default; a
				// null new location throws here, before the update runs.
				if ( newHolidayLocation.equals(defaultLocation) ) {
					statement.setString(6, "t");
				} else {
					statement.setString(6, "f");
				}
				statement.setDate(7, new java.sql.Date(originalHolidayDate.getTime()));
				statement.setString(8, originalHolidayLocation);
				int numUpdates = statement.executeUpdate();
				// Exactly one row must change: zero means no row had the original date and
				// location, and two or more means that pair was not unique. Either case throws
				// without refreshing the cache.
				if (numUpdates != 1) {
					throw new Exception("Could not edit new holiday. Number of inserts: " + numUpdates);
				}

				refreshHolidayCache();

			}

			debug();

		} finally {
			DBConnectionUtil.closeConnection(conn, statement, null, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}
	}

	/**
	 * Reads the table directly, not the cache, so it takes no lock. Returns a TreeMap from
	 * location to an ArrayList of HashMaps, one per row, each holding the six columns as strings;
	 * each list keeps the query order, so a location's holidays come out by date.
	 */
	public static TreeMap getHolidayInformationForCalendarYear(String selectedCalendarYear) throws Exception {

		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		InitialContext ic = null;

		TreeMap resultMap = new TreeMap();

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.getHolidayInformationForCalendarYear", "jdbc");

		try {

			ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup("scrittura");
			conn = ds.getConnection();

			String sql = "SELECT CALENDAR_YEAR, HOLIDAY_NAME, HOLIDAY_DATE, HOLIDAY_LOCATION, DATE_CREATED, DATE_UPDATED " +
					"FROM IPITOOLS_HOLIDAYS " +
					"WHERE CALENDAR_YEAR = ? " +
					"ORDER BY HOLIDAY_LOCATION, HOLIDAY_DATE";
			log.debug("getHolidaysForCalendarYear SQL: " + sql);
			statement = conn.prepareStatement(sql);
			statement.setString(1, selectedCalendarYear);
			rs = statement.executeQuery();
			while (rs.next()) {
				String calendarYear = rs.getString("CALENDAR_YEAR");
				String holidayName = rs.getString("HOLIDAY_NAME");
				String holidayLocation = rs.getString("HOLIDAY_LOCATION");
				java.sql.Date holidayDate = rs.getDate("HOLIDAY_DATE");
				java.sql.Date dateCreated = rs.getDate("DATE_CREATED");
				java.sql.Date dateUpdated = rs.getDate("DATE_UPDATED");

				// Four or more M letters make SimpleDateFormat print the full month name, so a
				// date renders as the month's name, a two-digit day and the four-digit year; a new
				// formatter is built for every row.
				SimpleDateFormat formatter = new SimpleDateFormat("MMMMMM dd, yyyy");
				String strHolidayDate = formatter.format(holidayDate);
				String strDateCreated = formatter.format(dateCreated);
				String strDateUpdated = null;

				// Lookup proper location specific list
				java.util.ArrayList holidayList = (java.util.ArrayList) resultMap.get(holidayLocation);
				if (holidayList == null) {
					holidayList = new java.util.ArrayList();
					resultMap.put(holidayLocation, holidayList);
				}

				// The date last updated may be null
				if (dateUpdated != null) {
					strDateUpdated = formatter.format(dateUpdated);
				}

				// DATE_UPDATED is always put, holding null when the row has never been updated, so
				// callers see the key even then.
				HashMap result = new HashMap();
				result.put("CALENDAR_YEAR", calendarYear);
				result.put("HOLIDAY_NAME", holidayName);
				result.put("HOLIDAY_DATE", strHolidayDate);
				result.put("HOLIDAY_LOCATION", holidayLocation);
				result.put("DATE_CREATED", strDateCreated);
				result.put("DATE_UPDATED", strDateUpdated);

				holidayList.add(result);

			}

		} finally {
			DBConnectionUtil.closeConnection(conn, statement, rs, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}

		debug();

		return resultMap;
	}

	/**
	 * Removes all rows whose stored CALENDAR_YEAR text equals the given string and rebuilds the
	 * cache; a year with no rows throws and leaves the cache untouched.
	 */
	public static void deleteHolidaysForCalendarYear(String selectedCalendarYear) throws Exception {

		Connection conn = null;
		PreparedStatement statement = null;
		InitialContext ic = null;

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.deleteHolidaysForCalendarYear", "jdbc");

		try {

			synchronized (holidayDatesMap) {

				ic = new InitialContext();
				DataSource ds = (DataSource) ic.lookup("scrittura");
				conn = ds.getConnection();

				String sql = "DELETE FROM IPITOOLS_HOLIDAYS WHERE CALENDAR_YEAR = ?";
				log.debug("deleteHolidaysForCalendarYear SQL: " + sql);
				statement = conn.prepareStatement(sql);
				statement.setString(1, selectedCalendarYear);
				int numUpdates = statement.executeUpdate();
				if (numUpdates == 0) {
					throw new Exception("Unable to delete holidays for " + selectedCalendarYear + " calendar year. Number of updates: " + numUpdates);
				}

				refreshHolidayCache();

			}

			debug();

		} finally {
			DBConnectionUtil.closeConnection(conn, statement, null, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}
	}

	/**
	 * Fetches one holiday by date and location from the table and returns its columns as strings
	 * under the same keys as getHolidayInformationForCalendarYear. If no row matches it throws; if
	 * several match, only the first one the database returns is used.
	 */
	public static HashMap getHolidayInformation(Date selectedHolidayDate, String selectedHolidayLocation) throws Exception {

		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		InitialContext ic = null;

		HashMap result = new HashMap();

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.getHolidayInformation", "jdbc");

		try {

			ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup("scrittura");
			conn = ds.getConnection();

			String sql = "SELECT CALENDAR_YEAR, HOLIDAY_NAME, HOLIDAY_DATE, HOLIDAY_LOCATION, DATE_CREATED, DATE_UPDATED " +
					"FROM IPITOOLS_HOLIDAYS " +
					"WHERE HOLIDAY_DATE = ? AND HOLIDAY_LOCATION = ?";
			log.debug("getHolidayInformation SQL: " + sql);
			statement = conn.prepareStatement(sql);
			statement.setDate(1, new java.sql.Date(selectedHolidayDate.getTime()));
			statement.setString(2, selectedHolidayLocation);
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new Exception("Holiday not found: " + selectedHolidayDate);
			}

			String calendarYear = rs.getString("CALENDAR_YEAR");
			String holidayName = rs.getString("HOLIDAY_NAME");
			String holidayLocation = rs.getString("HOLIDAY_LOCATION");
			java.sql.Date holidayDate = rs.getDate("HOLIDAY_DATE");
			java.sql.Date dateCreated = rs.getDate("DATE_CREATED");
			java.sql.Date dateUpdated = rs.getDate("DATE_UPDATED");

			SimpleDateFormat formatter = new SimpleDateFormat("MMMMMM dd, yyyy");
			String strHolidayDate = formatter.format(holidayDate);
			String strDateCreated = formatter.format(dateCreated);
			String strDateUpdated = null;

			// The date last updated may be null
			if (dateUpdated != null) {
				strDateUpdated = formatter.format(dateUpdated);
			}

			result.put("CALENDAR_YEAR", calendarYear);
			result.put("HOLIDAY_NAME", holidayName);
			result.put("HOLIDAY_DATE", strHolidayDate);
			result.put("HOLIDAY_LOCATION", holidayLocation);
			result.put("DATE_CREATED", strDateCreated);
			result.put("DATE_UPDATED", strDateUpdated);

		} finally {
			DBConnectionUtil.closeConnection(conn, statement, rs, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}

		debug();

		return result;
	}

    /**
     * Checks the date against the cache alone. With a non-blank default location only that
     * location's dates count; otherwise a match in any location is enough, and the scan stops at
     * the first hit.
     */
    public static boolean isHoliday(Date date) {

    	boolean isHoliday = false;

    	// When a default location is set, only that location's holidays are checked.
    	String defaultLocation = getDefaultLocation();
    	// A null default, or one that is empty or only whitespace, falls through to the
    	// all-locations scan.
    	if ( defaultLocation != null && defaultLocation.trim().length() > 0) {

    		isHoliday = HolidaysUtil.isHoliday(date, defaultLocation);

    	// If no default location exists then look at all locations
    	} else {

	    	Calendar holidayCalendar = Calendar.getInstance();
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTime(date);

	    	// The lock is taken only for this branch; the default location read above used its own
	    	// short lock, so a refresh between the two steps can change which branch was the right
	    	// one.
	    	synchronized (holidayDatesMap) {

		    	Iterator keySet = holidayDatesMap.keySet().iterator();
		    	while (keySet.hasNext() && !isHoliday) {
		    		String key = (String) keySet.next();
		    		java.util.ArrayList holidayList = (java.util.ArrayList) holidayDatesMap.get(key);

		    		int holidayListSize = holidayList.size();
		    		int day = calendar.get(Calendar.DAY_OF_MONTH);
		    		int month = calendar.get(Calendar.MONTH);
		    		int year = calendar.get(Calendar.YEAR);
		    		for (int i = 0; i < holidayListSize && !isHoliday; i++) {
		    		    Date holidayDate = (Date) holidayList.get(i);
		    		    holidayCalendar.setTime(holidayDate);
		    		    int holidayDay = holidayCalendar.get(Calendar.DAY_OF_MONTH);
		    		    int holidayMonth = holidayCalendar.get(Calendar.MONTH);
		    		    int holidayYear = holidayCalendar.get(Calendar.YEAR);
		    		    // Dates are compared by day, month and year in the default time zone, so
		    		    // the time of day on either side is ignored: a date late in the evening
		    		    // still matches the holiday on that same day.
		    		    if (day == holidayDay && month == holidayMonth && year == holidayYear) {
		    			 	isHoliday = true;
		    		    }
		    		}
		    	}

	    	}

    	}

    	return isHoliday;
    }

    /**
     * Same day-level comparison as the one-argument form, limited to the single list cached for
     * holidayLocation; the key must match the stored location text exactly.
     */
    public static boolean isHoliday(Date date, String holidayLocation) {

    	boolean isHoliday = false;

    	synchronized (holidayDatesMap) {

	    	Calendar holidayCalendar = Calendar.getInstance();
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.setTime(date);

	    	java.util.ArrayList holidayList = (java.util.ArrayList) holidayDatesMap.get(holidayLocation);

			// A location without any holidays has no entry in the cache
			if (holidayList == null) {
				return false;
			}

			int holidayListSize = holidayList.size();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			for (int i = 0; i < holidayListSize && !isHoliday; i++) {
			    Date holidayDate = (Date) holidayList.get(i);
			    holidayCalendar.setTime(holidayDate);
			    int holidayDay = holidayCalendar.get(Calendar.DAY_OF_MONTH);
			    int holidayMonth = holidayCalendar.get(Calendar.MONTH);
			    int holidayYear = holidayCalendar.get(Calendar.YEAR);
			    if (day == holidayDay && month == holidayMonth && year == holidayYear) {
				 	isHoliday = true;
			    }
			}

    	}

    	return isHoliday;
    }

    /**
     * Queries the table directly, bypassing the cache, and returns one location's holiday dates in
     * ascending order; an unknown location yields an empty list.
     */
    public static java.util.ArrayList getHolidaysForLocation(String holidayLocation) throws NamingException, SQLException {

    	java.util.ArrayList holidayList = new java.util.ArrayList();

		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		InitialContext ic = null;

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.getHolidaysForLocation", "jdbc");

		try {

			ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup("scrittura");
			conn = ds.getConnection();

			String sql = "SELECT HOLIDAY_DATE FROM IPITOOLS_HOLIDAYS WHERE HOLIDAY_LOCATION = ? ORDER BY HOLIDAY_DATE";
			log.debug("HolidaysUtil getHolidaysForLocation SQL: " + sql);
			statement = conn.prepareStatement(sql);
			statement.setString(1, holidayLocation);
			rs = statement.executeQuery();
			while (rs.next()) {
			    Date holidayDate = rs.getDate("HOLIDAY_DATE");
			    holidayList.add(holidayDate);
			}

		} finally {
			DBConnectionUtil.closeConnection(conn, statement, rs, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}

		return holidayList;
    }

    /**
     * Uses the default location as last cached, not a fresh read of the flag from the table.
     */
    public static java.util.ArrayList getHolidaysForDefaultLocation() throws NamingException, SQLException {
    	return HolidaysUtil.getHolidaysForLocation(getDefaultLocation());
    }

    /**
     * Returns each distinct location present in the table, sorted and read directly from the
     * database; a location appears only while it has at least one holiday row.
     */
    public static java.util.ArrayList getHolidayLocations() throws NamingException, SQLException {

    	java.util.ArrayList locationList = new java.util.ArrayList();

		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		InitialContext ic = null;

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.getHolidayLocations", "jdbc");

		try {

			ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup("scrittura");
			conn = ds.getConnection();

			String sql = "SELECT DISTINCT HOLIDAY_LOCATION FROM IPITOOLS_HOLIDAYS ORDER BY HOLIDAY_LOCATION";
			log.debug("HolidaysUtil getHolidayLocations SQL: " + sql);
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();
			while (rs.next()) {
			    String location = rs.getString("HOLIDAY_LOCATION");
			    locationList.add(location);
			}

		} finally {
			DBConnectionUtil.closeConnection(conn, statement, rs, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}

		return locationList;
    }

    /**
     * Reads the field under the cache lock so the value written by the latest refresh is visible
     * to this thread.
     */
    public static String getDefaultLocation() {

    	String defaultLocation;

    	synchronized (holidayDatesMap) {
    		defaultLocation = HolidaysUtil.defaultLocation;
    	}

    	return defaultLocation;
    }

    /**
     * Flags every row of the given location as default and every other row as not default, then
     * rebuilds the cache, which rereads defaultLocation from the table. Neither update count is
     * checked, so for a location with no rows no row stays flagged and the cached default becomes
     * empty.
     */
    public static void setDefaultLocation(String location) throws NamingException, SQLException {

    	Connection conn = null;
    	PreparedStatement statement = null;
    	InitialContext ic = null;

    	Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.setDefaultLocation", "jdbc");

    	try {

    		synchronized (holidayDatesMap) {
    	
    			int numUpdates;
    			ic = new InitialContext();
    			DataSource ds = (DataSource) ic.lookup("scrittura");
    			conn = ds.getConnection();
    	
    			String sql = "UPDATE IPITOOLS_HOLIDAYS SET DEFAULT_LOCATION = 't' WHERE HOLIDAY_LOCATION = ?";
    			log.debug("setDefaultLocation SQL 1: " + sql);
    			statement = conn.prepareStatement(sql);
    			statement.setString(1, location);
    			numUpdates = statement.executeUpdate();
    			log.debug("setDefaultLocation SQL 1 numUpdates: " + numUpdates);
    			// The first statement is closed here because the variable is reassigned next; the
    			// finally block closes only the second one.
    			DBConnectionUtil.closeConnection(null, statement, null, log);
    	
    			// SQL != does not match rows whose HOLIDAY_LOCATION is NULL, so such rows keep
    			// their previous flag.
    			sql = "UPDATE IPITOOLS_HOLIDAYS SET DEFAULT_LOCATION = 'f' WHERE HOLIDAY_LOCATION != ?";
    			log.debug("setDefaultLocation SQL 2: " + sql);
    			statement = conn.prepareStatement(sql);
    			statement.setString(1, location);
    			numUpdates = statement.executeUpdate();
    			log.debug("setDefaultLocation SQL 2 numUpdates: " + numUpdates);
    	
    			refreshHolidayCache();
    	
    		}

    		debug();

    	} finally {
    		DBConnectionUtil.closeConnection(conn, statement, null, log);
    		if (ic != null) {
    			try {
    				ic.close();
    			} catch (Exception ex) {}
    		}
    		monitor.stop();
    	}
    }

	/**
	 * Logs every cached date per location and then the default location at debug level, holding
	 * the lock so the map cannot be rebuilt mid-iteration.
	 */
	private static void debug() {

    	synchronized (holidayDatesMap) {
	    	Iterator keySet = holidayDatesMap.keySet().iterator();
	    	while (keySet.hasNext()) {

	       		String key = (String) keySet.next();
	       		java.util.ArrayList holidayList = (java.util.ArrayList) holidayDatesMap.get(key);

	       		int holidayListSize = holidayList.size();
	    	    for (int i = 0; i < holidayListSize; i++) {
	    		    Date date = (Date) holidayList.get(i);
	    		    log.debug("Holiday Cache for " + key + ": " + date);
	    	    }

	    	}

	    	log.debug("Holiday Default Location: " + defaultLocation);
    	}
	}

	/**
	 * Rebuilds the cache from the whole table and rereads the default location. Callers other than
	 * the static initialiser hold the holidayDatesMap lock around it. It logs every exception
	 * instead of throwing, so a write method whose refresh fails still returns normally while the
	 * cache may be stale or only partly rebuilt.
	 */
	private static void refreshHolidayCache() {

		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		InitialContext ic = null;

		Monitor.MonitorStop monitor = Monitor.start("HolidaysUtil.refreshHolidayCache", "jdbc");

		try {

			ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup("scrittura");
			conn = ds.getConnection();

			String sql = "SELECT HOLIDAY_DATE, HOLIDAY_LOCATION FROM IPITOOLS_HOLIDAYS ORDER BY HOLIDAY_LOCATION, HOLIDAY_DATE";
			log.debug("HolidaysUtil refreshHolidayCache SQL: " + sql);
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();

			// Assumes cache is already synchronized; cleared once the new dates are at hand
			holidayDatesMap.clear();
			while (rs.next()) {
			    Date holidayDate = rs.getDate("HOLIDAY_DATE");
			    String holidayLocation = rs.getString("HOLIDAY_LOCATION");

			    // Lookup proper location specific list
				java.util.ArrayList holidayList = (java.util.ArrayList) holidayDatesMap.get(holidayLocation);
				// Rows arrive sorted by location then date, so each list fills in ascending date
				// order, and a new list is made the first time a location appears.
				if (holidayList == null) {
					holidayList = new java.util.ArrayList();
					holidayDatesMap.put(holidayLocation, holidayList);
				}

			    holidayList.add(holidayDate);
			}

			// The first statement and result set are closed before the variables are reused; if an
			// exception strikes earlier, the finally block closes them instead because the
			// variables still point to them.
			DBConnectionUtil.closeConnection(null, statement, rs, log);
			// With no ORDER BY, when more than one location is flagged the one kept is whichever
			// the database returns first.
			statement = conn.prepareStatement("SELECT DISTINCT HOLIDAY_LOCATION FROM IPITOOLS_HOLIDAYS WHERE DEFAULT_LOCATION = 't'");
			rs = statement.executeQuery();
			if (rs.next()) {
				defaultLocation = rs.getString("HOLIDAY_LOCATION");
			} else {
				defaultLocation = "";
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			log.error("Exception initializing holiday date list: " + ex, ex);
		} finally {
			DBConnectionUtil.closeConnection(conn, statement, rs, log);
			if (ic != null) {
				try {
					ic.close();
				} catch (Exception ex) {}
			}
			monitor.stop();
		}
	}
}
