/*
 * Loads an OS-specific properties resource from the classpath into one static Properties object,
 * which get and getProperties read; get returns null until a load succeeds.
 */
package com.brarotro.tools.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Category;

public class BaselineProperties {
	private static Category log = Category.getInstance(BaselineProperties.class);	
	static Properties baselineProps = new Properties();
    public static String SYSTEM_DESCRIPTION = "system.description";

	public BaselineProperties() {
		loadProperties();
	}
	public static void loadProperties() {		
		//choose the file by sniffing the OS
		
		String whichFile = "/baseline-generic.properties";
		
			
		String desktop = System.getProperty("sun.desktop");
		// Either test selects the Windows file, for example os.name "Windows 10" with no
		// sun.desktop set; anything else keeps the generic file.
		if ( "windows".equals(desktop) ||  (System.getProperty("os.name")!=null && System.getProperty("os.name").startsWith("Windows")) ) {
			whichFile = "/baseline-windows.properties";
		}
		
		try {
			InputStream in = BaselineProperties.class.getResourceAsStream(whichFile);
			try {
				// Each load goes into the same shared object, overwriting matching keys and
				// keeping the rest, so repeated constructor calls are harmless.
				baselineProps.load(in);
			} finally {
				if (in != null) in.close();
			}
			log.info( "Loaded baseline.properties from "+whichFile);
		} catch (NullPointerException npe) {
			// the resource stream is null when the file is missing
			log.warn("Properties file not found: "+whichFile);
		} catch (IOException ex) {			
			log.error("IOException in BaselineProperties - unable to load file: "+whichFile, ex);
		}
  
	}
	
	public static String get (String key) {
		return baselineProps.getProperty(key);
	}

	public static Properties getProperties() {
		// Returns the shared instance itself, so a caller's changes are seen by get.
		return baselineProps;
	}

}
