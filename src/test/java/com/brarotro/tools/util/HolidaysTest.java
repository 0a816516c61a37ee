/*
 * Tests HolidaysUtil against the container's toolsDB DataSource, also bound under the JNDI name
 * scrittura, after loading the holidays schema script once per JVM. One test goes through
 * inserting, listing, checking, updating and deleting holidays for two locations in one year,
 * first without and then with a default location. Another test checks what CheckConfig collects,
 * including a registered checker, and its performance monitors.
 */
package com.brarotro.tools.util;

import com.brarotro.tools.io.FileUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.sql.DataSource;

import junit.framework.TestCase;

/**
 * The holidays calendar over a DataSource bound at "scrittura" as a server
 * would, with the shipped schema; and the configuration checks.
 */
public class HolidaysTest extends TestCase {

    /**
     * Static, so the schema script runs once for all test methods in this JVM, not before each
     * one.
     */
    private static boolean schema;

    protected void setUp() throws Exception {
        if (!schema) {
            InitialContext ic = new InitialContext();
            DataSource ds = (DataSource) ic.lookup("java:openejb/Resource/toolsDB");
            try {
                // If the name is already bound, that binding is kept; the looked-up DataSource is
                // still used to load the schema.
                ic.bind("scrittura", ds);
            } catch (NameAlreadyBoundException boundByTheExampleServer) {
            }
            Connection con = ds.getConnection();
            // Executes the whole script text as one statement.
            con.createStatement().execute(new String(FileUtil.readFully(
                getClass().getResource("ipitools_holidays.sql").getPath()), "UTF-8"));
            con.close();
            schema = true;
        }
    }

    private static Date day(int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the time fields, so dates built for the same day are equal. The month is
        // the zero-based Calendar constant.
        cal.clear();
        cal.set(2031, month, dayOfMonth);
        return cal.getTime();
    }

    public void testCalendarForTwoLocations() throws Exception {
        HolidaysUtil.insertNewHoliday("Epiphany", day(Calendar.JANUARY, 6), "Rome");
        HolidaysUtil.insertNewHoliday("Liberation", day(Calendar.APRIL, 25), "Rome");
        HolidaysUtil.insertNewHoliday("Christmas", day(Calendar.DECEMBER, 25), "London");

        TreeMap year = HolidaysUtil.getHolidayInformationForCalendarYear("2031");
        // The year's map keys come back in sorted order, London before Rome, with one list of
        // holidays for each location.
        assertEquals(Arrays.asList(new String[] {"London", "Rome"}), new ArrayList(year.keySet()));
        assertEquals(2, ((ArrayList) year.get("Rome")).size());
        assertEquals(2, HolidaysUtil.getHolidaysForLocation("Rome").size());
        assertEquals(Arrays.asList(new String[] {"London", "Rome"}), HolidaysUtil.getHolidayLocations());

        // With no default location, a date counts if it is a holiday anywhere. With a location
        // given, only that location's entries count.
        assertTrue(HolidaysUtil.isHoliday(day(Calendar.DECEMBER, 25)));
        assertTrue(HolidaysUtil.isHoliday(day(Calendar.JANUARY, 6)));
        assertFalse(HolidaysUtil.isHoliday(day(Calendar.JANUARY, 7)));
        assertFalse(HolidaysUtil.isHoliday(day(Calendar.DECEMBER, 25), "Rome"));
        assertFalse(HolidaysUtil.isHoliday(day(Calendar.DECEMBER, 25), "Paris"));

        // The new name and new date come first, then the old date, then the locations. The row
        // moves from the 25th to the 26th.
        HolidaysUtil.updateHoliday("Liberation Day", day(Calendar.APRIL, 26), day(Calendar.APRIL, 25), "Rome", "Rome");
        HashMap info = HolidaysUtil.getHolidayInformation(day(Calendar.APRIL, 26), "Rome");
        assertEquals("Liberation Day", info.get("HOLIDAY_NAME"));
        assertNotNull(info.get("DATE_UPDATED"));
        assertTrue(HolidaysUtil.isHoliday(day(Calendar.APRIL, 26), "Rome"));
        assertFalse(HolidaysUtil.isHoliday(day(Calendar.APRIL, 25), "Rome"));

        // Once a default is set, isHoliday without a location checks only Rome, so London's
        // Christmas no longer counts.
        HolidaysUtil.setDefaultLocation("Rome");
        assertEquals("Rome", HolidaysUtil.getDefaultLocation());
        assertEquals(2, HolidaysUtil.getHolidaysForDefaultLocation().size());
        assertFalse("only the default location counts", HolidaysUtil.isHoliday(day(Calendar.DECEMBER, 25)));
        assertTrue(HolidaysUtil.isHoliday(day(Calendar.JANUARY, 6)));

        HolidaysUtil.deleteHoliday(day(Calendar.JANUARY, 6), "Rome");
        assertFalse(HolidaysUtil.isHoliday(day(Calendar.JANUARY, 6)));
        try {
            // A second delete of the same row must throw, not succeed silently.
            HolidaysUtil.deleteHoliday(day(Calendar.JANUARY, 6), "Rome");
            fail("already deleted");
        } catch (Exception expected) {
        }
        // Deleting the year also clears the default location, which then reads back as an empty
        // string.
        HolidaysUtil.deleteHolidaysForCalendarYear("2031");
        assertTrue(HolidaysUtil.getHolidayInformationForCalendarYear("2031").isEmpty());
        assertEquals("", HolidaysUtil.getDefaultLocation());
    }

    public void testCheckConfigCollectsCheckersVersionAndBaseline() throws Exception {
        // Registers a checker that logs one warning row; set must call it along with the built-in
        // checks.
        CheckConfig.setScrittura(new CheckConfig.Checker() {
            public void doCheck(CheckConfig config) {
                config.log(CheckConfig.APP_SCRITTURA, "disk", CheckConfig.LEV_WARNING, "nearly full");
            }
        });
        // set fills four vectors in parallel: each check adds one entry at the same index in every
        // vector.
        Vector apps = new Vector(), names = new Vector(), results = new Vector(), comments = new Vector();
        assertTrue(CheckConfig.set(apps, names, results, comments));
        int version = names.indexOf("Application's version");
        assertEquals("info", results.get(version));
        assertEquals("warning", results.get(names.indexOf("disk")));
        assertTrue(names.contains("Logging level"));

        // A started and stopped monitor named connect becomes the first monitor row. Its baseline
        // is null, and the return value names the reference system.
        CheckConfig.configStartMonitor(CheckConfig.APP_JDBC, "connect", "first connection");
        CheckConfig.configStopMonitor(CheckConfig.APP_JDBC, "connect");
        Vector baselines = new Vector();
        apps.clear(); names.clear(); results.clear(); comments.clear();
        assertEquals("Generic reference system", CheckConfig.setPerformanceMonitors(apps, names, results, baselines, comments));
        assertEquals("connect", names.get(0));
        assertNull(baselines.get(0));
    }
}
