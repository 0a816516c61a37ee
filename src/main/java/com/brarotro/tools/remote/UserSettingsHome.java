/*
 * Local EJB home that creates or finds UserSettings by their principal-and-name key, or returns
 * all.
 */
package com.brarotro.tools.remote;

public interface UserSettingsHome extends javax.ejb.EJBLocalHome
{
    public UserSettings create(UserSettingsPK pk) throws javax.ejb.CreateException;
    public UserSettings findByPrimaryKey(UserSettingsPK pk) throws javax.ejb.FinderException;
    public java.util.Collection findAll() throws javax.ejb.FinderException;
}
