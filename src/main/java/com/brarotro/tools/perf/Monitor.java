/*
 * Wraps JAMon timers behind a global recording switch and per-filter switches, and renders the
 * collected statistics as an HTML form and table or as a string array. start labels each timer
 * "filter.monitorName", and the reports group rows by the text before the first dot. The static
 * block turns JAMon off and enables every listed filter, so no timing happens until
 * setRecording(true). When recording is off or the filter is disabled, start returns a do-nothing
 * handle, so callers can always call stop.
 */
package com.brarotro.tools.perf;

import java.util.ArrayList;
import java.util.HashMap;

public class Monitor {
	public final static String FLT_OTHER = "other";
	public final static String FLT_CLASSTOOL = "classtool";
	public final static String FLT_MSG_TKT = "msgTicketAct";
	public final static String FLT_JMS_MSG_TKT = "jmsMsgTkt";
	public final static String FLT_JMS_WORKFLOW = "jmsWorkflow";
	public final static String FLT_THIRD_PARTY = "3rd_party";
	public final static String FLT_BSH = "bsh";
	public final static String FLT_HTTP_EVENT = "httpEvent";
	public final static String FLT_JDBC = "jdbc";
	public final static String FLT_JTAXA = "jtaXA";
	public final static String FLT_PROD_INST = "productInstance";
	public final static String FLT_SEARCH = "search";
	
	/**
	 * Filter name mapped to a Boolean; names never set read as disabled.
	 */
	private final static HashMap map = new HashMap();
	private static boolean recordingEnabled = false;
	
	static {
		com.jamonapi.MonitorFactory.setEnabled(false);
		setEnabled(Monitor.FLT_OTHER, true);
		setEnabled(Monitor.FLT_CLASSTOOL, true);
		setEnabled(Monitor.FLT_MSG_TKT, true);
		setEnabled(Monitor.FLT_JMS_MSG_TKT, true);
		setEnabled(Monitor.FLT_JMS_WORKFLOW, true);
		setEnabled(Monitor.FLT_BSH, true);
		setEnabled(Monitor.FLT_HTTP_EVENT, true);
		setEnabled(Monitor.FLT_JDBC, true);
		setEnabled(Monitor.FLT_JTAXA, true);
		setEnabled(Monitor.FLT_PROD_INST, true);
		setEnabled(Monitor.FLT_SEARCH, true);
		setEnabled(Monitor.FLT_THIRD_PARTY, true);
	}
	
	public synchronized static boolean isRecordingEnabled() {
		return recordingEnabled;
	}
	
	/**
	 * Keeps the local flag, which start reads, in step with JAMon's own switch.
	 */
	public synchronized static void setRecording(boolean enabled) {
		recordingEnabled = enabled;
		com.jamonapi.MonitorFactory.setEnabled(enabled);
	}
	
	public synchronized static void reset() {
		com.jamonapi.MonitorFactory.reset();
	}
	
	public static final void setEnabled(String name, boolean enabled) {
		map.put(name, enabled?Boolean.TRUE:Boolean.FALSE);
	}
	
	public static final boolean isEnabled(String name) {
		Object val = map.get(name);
		return (val==null) ? false : ((Boolean)val).booleanValue();
	}
	
	public static final HashMap getFilters() {
		// Returns a shallow copy, so changes to it do not alter the filters.
		return (HashMap)map.clone();
	}
	
	/**
	 * Collects distinct prefixes before the first dot of each row label, so "jdbc.query" and
	 * "jdbc.update" yield one "jdbc". Labels without a dot are ignored, and the order follows the
	 * HashMap.
	 */
	private static ArrayList filterList(Object[][] data) {
		HashMap map = new HashMap();
		for(int i=0; i<data.length; i++) {
			String element = data[i][0].toString();
			if (element!=null && element.indexOf('.')!=-1) {
				map.put(element.substring(0, element.indexOf('.')), "");
			}
		}
		return new ArrayList(map.keySet());
	}
	
	/**
	 * A null filters or displays list means show everything. The form posts the checked boxes back
	 * under the names "filters" and "displays".
	 */
	public static String getLiveReport(ArrayList filters, ArrayList displays) {
		Object[][] data = com.jamonapi.MonitorFactory.getRootMonitor().getData();
		StringBuffer buf = new StringBuffer();
		String element;
		boolean checked;
		ArrayList filterList = filterList(data);
		buf.append("<form method=\"POST\" action=\"controller?e=monitor&list=true\">");
		buf.append("<input type=submit value=Refresh>");
		buf.append("<table>");
		buf.append("<tr>");
		buf.append("<td>");
		buf.append("Filter:");
		buf.append("</td>");
		buf.append("<td>");
		for(int i=0; i<filterList.size(); i++) {
			checked = (filters == null || filters.contains(filterList.get(i)));
			buf.append("<input type=\"checkbox\" name=\"filters\" value=\""+ filterList.get(i)+ (checked?"\" checked=true":"\"")+">"+filterList.get(i));
		}
		buf.append("</td>");
		buf.append("</tr>");
		buf.append("<tr>");
		buf.append("<td>");
		buf.append("Headers:");
		buf.append("</td>");
		buf.append("<td>");
		String name;
		// Skips index 0 and the last title. The boxes for 1 to 6 are individual. Index 7 stands
		// for 7 to 8 ("Activity"), 9 for 9 to 12 ("Access time") and 13 for 13 to 25 ("Time
		// breakout"). Each box's value is the title at its representative index.
		for(int i=1; i<TITLES.length-1; i ++) {
			name = TITLES[i];
			if (i == 7) name = "Activity";
			if ((i < 9) && (i > 7)) continue;
			if (i == 9) name = "Access time";
			if ((i < 13) && (i > 9)) continue;
			if (i == 13) name = "Time breakout";
			if ((i < 26) && (i > 13)) continue;
			checked = (displays == null || displays.contains(TITLES[i]));
			buf.append("<input type=\"checkbox\" name=\"displays\" value=\""+ TITLES[i]+ (checked?"\" checked=true":"\"")+">"+name);
		}
		buf.append("</td>");
		buf.append("</tr>");
		buf.append("</table>");
		buf.append("<table border=\"1\">");
		buf.append("<tr>");
		// Header cells use the same checkDisplay test as the data cells, so the columns stay
		// aligned.
		for(int i=0; i<TITLES.length-1; i++) {
			if (!checkDisplay(i, displays)) continue;
			buf.append("<td><B>");
			buf.append(TITLES[i]);
			buf.append("</B></td>");
		}
		buf.append("</tr>");
		for(int i=0; i<data.length; i++) {
			element = data[i][0].toString();
			int indexOfDot = element.indexOf(".");
			if (element==null || indexOfDot==-1) continue;
			// A row is kept when its label prefix is among the checked filters.
			if (filters == null || filters.contains(element.substring(0, indexOfDot))) {
				buf.append("<tr>");
				for(int j=0; j<data[i].length; j++) {
					if (!checkDisplay(j, displays)) continue;
					buf.append("<td>");
					buf.append(data[i][j]);
					buf.append("</td>");
				}
				buf.append("</tr>");
			}
		}
		buf.append("</table>");
		buf.append("</form>");
		return buf.toString();
	}
	
	/**
	 * Maps a column onto its group's representative index (8 to 7, 10 and 11 to 9, 14 to 25 to 13)
	 * and checks that title. For example, column 20 shows only if "0-10ms." is checked. Column 0
	 * always shows, and the Primary column and indexes past TITLES never do.
	 */
	private static boolean checkDisplay(int i, ArrayList displays) {
		if (i == 0) return true;
		if ((i<9) && (i>7)) i = 7;
		if ((i<12) && (i>9)) i = 9;
		if ((i<26) && (i>13)) i = 13;
		if (i==PRIMARY_FIELD_INDEX) return false;
		if (i>=TITLES.length) return false;
		return (displays==null)?true:displays.contains(TITLES[i]);
	}
	
	/**
	 * Index of "Primary" in TITLES.
	 */
	private static final int PRIMARY_FIELD_INDEX = 12;
	private static final String[] TITLES = {
		"Execute path",
		"Hits",
		"Avg ms.",
		"Total ms.",
		"Std Dev ms.",
		"Min ms.",
		"Max ms.",
		"Active",
		"Avg Active",
		"Max Active",
		"First access",
		"Last access",
		"Primary",
		"0-10ms.",
		"11-20ms.",
		"21-40ms.",
		"41-80ms.",
		"81-160ms.",
		"161-320ms.",
		"321-640ms.",
		"641-1280ms.",
		"1281-2560ms.",
		"2561-5120ms.",
		"5121-10240ms.",
		"10241-20480ms.",
		">20480ms.",
		"Monitor Label",
	};
	
	public static String[] getTitles() {
		return TITLES;
	}
	
	public static String[][] getCSV() {
		// Each cell has "&nbsp" replaced by a space, in the array that JAMon returns.
		String[][] csvData = com.jamonapi.MonitorFactory.getRootMonitor().getData();
		for(int i=0; i<csvData.length; i++) {
			for(int j=0; j<csvData[i].length; j++) {
				csvData[i][j] = csvData[i][j].replaceAll("&nbsp", " ");
			}
		}
		return csvData;
	}
	
	/**
	 * Handle returned by start; calling stop records the elapsed time when recording is on.
	 */
	public interface MonitorStop {
		void stop();
		String toString();
	}
	
	public static MonitorStop start(String monitorName, String filter) {
		// For example, start("query", FLT_JDBC) times under the label "jdbc.query".
		if (recordingEnabled && isEnabled(filter)) {
			String name = filter+"."+monitorName;
			final com.jamonapi.Monitor mon = com.jamonapi.MonitorFactory.start(name);
			
			return new MonitorStop() {
				public void stop() {
					mon.stop();
				}
				public String toString() {
					return mon.toString();
				}
			};
		} else {
			// A no-op handle, so callers need no check of their own; toString gives an empty
			// string.
			return new MonitorStop() {
				public void stop() {}
				public String toString() { return ""; }
			};
		}
	}
	
}
