/*
 * Command-line tool that copies a named config file between a ConfigFileTool and a local path, in
 * either direction. It configures log4j, requires exactly seven arguments, builds the tool, then
 * either pushes the disk file or writes the fetched contents to path. Any failure ends in one
 * printed error line instead of escaping main.
 */
package com.brarotro.tools.remote;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Category;

public final class PutConfigFile
{
    public static void main(String args[])
    {
        // configure logging
        final Category log = Category.getInstance("putfile");
        // Only the class load matters here: the singleton's constructor runs BasicConfigurator
        // once, so later calls do nothing more.
        SingletonLogConfig.getInstance();

        if (args.length != 7)
        {
            log.error("PutConfigFile server appName|port# user passwd get|set filename path");
            return;
        }

        final String server = args[0];
        final String host = args[1];
        final String user = args[2];
        final String pass = args[3];
        final String cmd = args[4];
        final String filename = args[5];
        final String path = args[6];

        try
        {
            ConfigFileTool cftool;
            try
            {
                cftool = new ConfigFileTool(server, host, user, pass);
            }
            catch (Exception e)
            {
                log.warn(e.getMessage());
                // Falls back to the no-argument constructor; if that fails too, the first
                // exception is rethrown so the outer catch reports the original cause.
                try
                {
                    cftool = new ConfigFileTool();
                }
                catch (Exception e2)
                {
                    log.warn(e2.getMessage());
                    throw e;
                }
            }

            // Only "set", in any case, writes to the tool; every other command, not just "get",
            // reads into the file at path.
            if (cmd.toLowerCase().equals("set"))
            {
                cftool.setConfigFileFromDiskFile(filename, path);
                OutputLogger.println("Set file contents for: " + filename);
            }
            else
            {
                final OutputStream out = new FileOutputStream(path);
                try
                {
                    out.write(cftool.getConfigFile(filename).getBytes());
                }
                finally
                {
                    out.close();
                }
                OutputLogger.println("Got file contents for: " + filename);
            }
        }
        catch (Exception e)
        {
            OutputLogger.println("Error getting/setting file in database: " + e.getClass() + " - " + e.getMessage());
        }
    }

}
