/*
 * Entity bean for a config file keyed by its name; the abstract accessors are left for the
 * container, and creation stores empty content.
 */
package com.brarotro.tools.ejb;

import javax.ejb.CreateException;

public abstract class ConfigFileBean extends ToolsEntityBean {
	
    public abstract String getFileName();
    public abstract void setFileName(String name);
    
    public abstract String getFilecontent();
    
    public abstract void setFilecontent(String cont);
    
	public String ejbCreate(String name) throws CreateException {
		this.setFileName(name);
		this.setFilecontent("");
		return name;
	}

	public void ejbPostCreate(String name) {
	}

}
