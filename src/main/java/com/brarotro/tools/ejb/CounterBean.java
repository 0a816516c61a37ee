/*
 * Entity bean for a named counter whose stored value is the last id handed out; allocNextBlock
 * reserves a run of ids by moving that value forward.
 */
package com.brarotro.tools.ejb;

import javax.ejb.CreateException;

public abstract class CounterBean extends ToolsEntityBean {
    public abstract String getName();
    public abstract int getCounter();
    public abstract void setName(String name);
    public abstract void setCounter(int counter);
    
    public String ejbCreate(String initialName, int initialCounter) throws CreateException {
        this.setName(initialName);
        this.setCounter(initialCounter);
        return initialName;
    }
    public void ejbPostCreate(String initialName, int initialCounter) {
    }
    
    /**
     * Returns counter+1 and stores counter+size: with 1 stored and size 10 it returns 2 and stores
     * 11, reserving ids 2..11.
     */
    public int allocNextBlock(int size) {
        int nextId = getCounter();
        setCounter(nextId+size);
        // Return NEXT one , after old one.
        return nextId+1;
    }
}
