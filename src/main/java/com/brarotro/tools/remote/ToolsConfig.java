/*
 * Holds one process-wide static flag, false until set, for whether session locks are logged.
 */
package com.brarotro.tools.remote;

public final class ToolsConfig
{
   private static boolean logSessionLocks = false;

   public static void setLogSessionLocks(boolean val) { logSessionLocks = val; }
   public static boolean getLogSessionLocks() { return logSessionLocks; }
}
