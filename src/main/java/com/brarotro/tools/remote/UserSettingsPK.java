/*
 * Serializable compound key of principal and setting name for the UserSettings entity, with
 * field-by-field equality and a hash combining both parts.
 */
package com.brarotro.tools.remote;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class UserSettingsPK implements Serializable
{
	public String principal;
	public String settingName;

	/**
	 * These hooks only delegate to default serialization, so both public fields are written and
	 * read as they are.
	 */
	private void readObject(ObjectInputStream ois)
			throws ClassNotFoundException, IOException
	{
		ois.defaultReadObject();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
	}

	public String getPrincipal()
	{
		return principal;
	}
	
	public void setPrincipal(String principal) 
	{
		this.principal = principal;
	}
	
	public void setSettingName(String settingName) 
	{
		this.settingName = settingName;
	}
	
	public String getSettingName()
	{
		return settingName;
	}

	public boolean equals(Object o)
	{
		UserSettingsPK other = (UserSettingsPK) o;
		if (other.principal.equals(this.principal) &&
		other.settingName.equals(this.settingName))
			return true;
		else
			return false;
	}

	public int hashCode()
	{
		// XOR of the two string hashes gives equal keys equal hashes, matching equals, which
		// compares both fields.
		return principal.hashCode() ^ settingName.hashCode();
	}
	
	public String toString()
	{
		return "<UserSettingsPK principal: " + principal + ", settingName: " + settingName + ">";
	}
}
