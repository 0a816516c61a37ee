package com.brarotro.tools.ejb;

import javax.ejb.EJBLocalObject;

/**
 * Local view of a named counter. allocNextBlock reserves ids in bulk.
 */
public interface Counter extends EJBLocalObject {

    /**
     * Get counter name
     */
    public String getName();

    /**
     * Get counter value
     */
    public int getCounter();

    /**
     * Set counter value
     */
    public void setCounter(int setValue);
    /**
     * Allocate block of ids.
     */
    public int allocNextBlock(int size);
    
}
