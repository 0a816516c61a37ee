/*
 * Local EJB view of one user's named settings, held as raw bytes.
 */
package com.brarotro.tools.remote;

public interface UserSettings extends javax.ejb.EJBLocalObject
{
   public byte[] getSettings();
   public void setSettings(byte[] settings);
   public String getSettingName();
   public String getPrincipal();
}
