/*
 * Configures log4j from the text that a ConfigFileTool returns for "log4j.config", loaded as
 * properties, and then sets up two named categories that write to their own files under the
 * directory in the system property "scrittura.home". setLog does the work and skips it while an
 * earlier run is marked done and the root category still has appenders. setDirty clears that mark
 * so that the next setLog reconfigures. Both methods are static and synchronized, so they share
 * the class lock. Any exception during setup falls back to log4j's basic console configuration.
 */
package com.brarotro.tools.log4j;

import com.brarotro.tools.remote.ConfigFileTool;
import com.brarotro.tools.remote.SingletonLogConfig;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class Configurator {

	/**
	 * True once setLog has started a configuration run, whether or not that run succeeded.
	 */
	private static boolean configDone = false;

	public static synchronized void setDirty()
	{
		configDone = false;
	}
	
	public static synchronized void setLog()
	{
		// The appender check makes the call reconfigure even when the flag is set, if the root
		// category has lost all its appenders since the last run.
		if (configDone && Category.getRoot().getAllAppenders().hasMoreElements()) return;
		
		// Set before the try, so a run that fails and falls back still counts as done for later
		// calls.
		configDone = true;
		
		try
		{
			ConfigFileTool cftool = new ConfigFileTool();
			String data = cftool.getConfigFile("log4j.config");
			
			java.util.Properties props = new java.util.Properties();
			props.load(new java.io.ByteArrayInputStream(data.getBytes()));
			// Drops root appenders left by an earlier run or by the fallback before the new
			// properties are applied.
			Category.getRoot().removeAllAppenders();
			PropertyConfigurator.configure(props);
			// The performance category gets its own file only when the enabling property and the
			// home directory are both set; otherwise level FATAL silences all but fatal events.
			Category logger = Category.getInstance("ScritturaPerformanceLogger");
			if (System.getProperty("ScritturaEnablePerformanceLogs") != null)
			{
				org.apache.log4j.Layout layout = new PatternLayout("%d{ABSOLUTE} [.] - %m%n");
				String name = System.getProperty("scrittura.home");
				if (name != null)
				{
					name = name + "/logs/performance.log";
					logger.removeAllAppenders();
					// The false argument truncates the file on every configuration run. No
					// additivity keeps these lines out of the root appenders.
					logger.addAppender(new org.apache.log4j.FileAppender(layout, name, false));
					logger.setAdditivity(false);
					logger.setLevel(org.apache.log4j.Level.INFO);
				}
				else
				{
					logger.setLevel(org.apache.log4j.Level.FATAL);
				}
			}
			else
			{
				logger.setLevel(org.apache.log4j.Level.FATAL);
			}

			// Same pattern as above, for the config GUI category at DEBUG level into
			// configweb.log.
			Category configlogger = Category.getInstance("ConfigGuiLog");
			if (System.getProperty("ConfigGuiLog") != null)
			{
				org.apache.log4j.Layout layout = new PatternLayout("%d %5p %c - %m%n");
				String name = System.getProperty("scrittura.home");
				if (name != null)
				{
					name = name + "/logs/configweb.log";
					configlogger.removeAllAppenders();
					configlogger.addAppender(new org.apache.log4j.FileAppender(layout, name, false));
					configlogger.setAdditivity(false);
					configlogger.setLevel(org.apache.log4j.Level.DEBUG);
				}
				else
				{
					configlogger.setLevel(org.apache.log4j.Level.FATAL);
				}
			}
			else
			{
				configlogger.setLevel(org.apache.log4j.Level.FATAL);
			}
		}
		catch(Exception e) 
		{
			SingletonLogConfig.getInstance();
			if (!Category.getRoot().getAllAppenders().hasMoreElements()) BasicConfigurator.configure(); // the root's appenders were removed above
			Category.getInstance(Configurator.class.getName()).info("No >>log4j.config<< config file applied (" + e + "), using basic log4j.configuration");
		}
	}
}
