package com.brarotro.tools.remote;

import java.lang.reflect.Field;

public final class ToolsVersion
{
    public static final String COPYRIGHT_HTML = "&copy; 2001-2007 Acme, Inc. All Rights Reserved.";
    public static final String COPYRIGHT = "Copyright (c) 2001-2007 Acme, Inc. All Rights Reserved.";

    public static final String Version = "4.1.19 (build 0703272349-BAKE)";
    public static final String VersionDisplay = "4.1.19";
    public static final String BuildString = "4.1.19 (build 0703272349-BAKE)";
    public static final String Product = "Tools";

    public static String Patches="";

    private static final String myPackage = "com.brarotro.tools";

    private ToolsVersion()
    {
        OutputLogger.println("Loading Acme Tools: " + BuildString);
        OutputLogger.println(COPYRIGHT);
    }
    private static final ToolsVersion _inst = new ToolsVersion();

    public static ToolsVersion getInstance()
    {
	return _inst;
    }

    public static String getPatchDetails(String myPackage, String Product, String BuildString)
    { 
        String Patches="";
        // Probes numbers 1 through 99; a missing class or field throws, is swallowed, and that
        // number is skipped, so gaps do not stop the scan.
        for (int sp=1; sp<100; sp++)
        {
	    String name = myPackage + ".remote." + Product + "Version_" + BuildString + "_sp";
	    // Pads to two digits, e.g. sp 7 gives the suffix _sp07 and sp 12 gives _sp12.
	    if (sp < 10)
		name = name + "0";
	    name  = name + sp;
	    String patch = null;
	    try {
		Class spc = Class.forName(name); 
		Field f = spc.getField("Version");
		patch = (String)f.get(null);
                if (Patches == null)
                   Patches = "";
                if (Patches.length() > 0)
                   Patches = Patches + "<br/>\n" ;
                patch = Product + " " + Version + " " + patch;
		Patches = Patches + patch;
				
		OutputLogger.println("Loading Patch: "+ patch);						
		} catch (Exception e)
		{ }
        }
	return Patches;
    }

    public static void main(String[] args)
    {
        getInstance();
    }
}
