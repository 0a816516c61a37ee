package com.brarotro.tools.remote;

import org.apache.log4j.Category;

/**
 * Utility for printing to console from within the server or from a client.
 * When println is used within a logging context, it prints to the logger.
 * When used outside a logging context, it only prints to System.out.
 * The logging context can be established by setting the log4j properties.
 */
public final class OutputLogger {

	private static Category log = Category.getInstance(OutputLogger.class);
	
	public static void println(String ln) {
		// An appender on this category or on root means log4j will write the line. Otherwise
		// stdout keeps it from being lost.
		if (log.getAllAppenders().hasMoreElements() || Category.getRoot().getAllAppenders().hasMoreElements()){
			log.info(ln);
		} else {
			System.out.println(ln);
		}
	}
	
}
