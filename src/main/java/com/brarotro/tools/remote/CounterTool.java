package com.brarotro.tools.remote;

import com.brarotro.tools.ejb.CounterHome;

import org.apache.log4j.Category;

/**
 * Only the home is cached per instance. Counter state is shared through CounterSingleton, so
 * separate tools draw from the same block.
 */
public final class CounterTool {

    private static Category log = Category.getInstance(CounterTool.class.getName());

    private CounterHome home = null;

    /** get the next unique value for the name passed in.
     * @param name The name of the sequence to get
     * @return The next id in the sequence
     * @throws Exception Errors encountered
     */
    public int getNextId(String name) throws Exception {
        try {
            if (home == null) {
                home = IpiToolsFactoryUtil.getFactory().getLocalCounterHome();
            }
            // Get a cached version of the object
            CounterSingleton cnt = CounterSingleton.getInstance(name);
            return cnt.getNextId(home);
        } catch (Exception e) {
            log.error("Unable to get next key!");
            e.printStackTrace();
            throw e;
        }
    }

}
