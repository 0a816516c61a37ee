/*
 * Defines a container-managed entity bean for one named settings blob per principal. ejbCreate
 * copies both key fields from the primary key into the abstract persistent accessors, which the
 * container implements.
 */
package com.brarotro.tools.ejb;

import com.brarotro.tools.remote.UserSettingsPK;

import javax.ejb.CreateException;

public abstract class UserSettingsBean 
    extends ToolsEntityBean {

	public UserSettingsPK ejbCreate(UserSettingsPK pk)
		throws CreateException {
			this.setPrincipal(pk.getPrincipal());
			this.setSettingName(pk.getSettingName());
			// New records start without any settings
			this.setSettings( null );
			// The key passed in is returned unchanged as the new record's identity.
			return pk;
	}

	/**
	 * No post-creation work is needed, since all fields are set in ejbCreate.
	 */
	public void ejbPostCreate(UserSettingsPK pk) {
		return;
	}

	public abstract byte[] getSettings();
	public abstract void setSettings(byte[] user_settings);

	public abstract String getPrincipal();
	public abstract void setPrincipal(String principal);

	public abstract String getSettingName();
	public abstract void setSettingName(String settingName);
}
