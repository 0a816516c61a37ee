/*
 * Eager singleton whose construction at class load calls log4j's BasicConfigurator, so logging is
 * configured once per class loader.
 */
package com.brarotro.tools.remote;

import org.apache.log4j.BasicConfigurator;

public final class SingletonLogConfig
{
    private SingletonLogConfig() { BasicConfigurator.configure();  }
    private static SingletonLogConfig _inst = new SingletonLogConfig();
    public static SingletonLogConfig getInstance() { return _inst; }
}
