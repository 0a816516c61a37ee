/*
 * Serializable record with public mutable fields for one audit entry; AuditDbUtil reads them to
 * build the insert.
 */
package com.brarotro.tools.remote;

import java.io.Serializable;
import java.util.Date;

public final class AuditData implements Serializable {
	public static final String AT_WORKFLOW = "workflow";
	public static final String AT_AUTO = "auto";
	public static final String AT_USER="user";
	public static final String AT_EDIT="edit";

	public Integer id;
	public Date date;
	public String user;
	public String activity;
	/**
	 * AuditFilters.isFiltered compares this against the disabled audit types.
	 */
	public String actionType;
	public String action;
	public String refType;
	public Integer refId;
	public int refSeq;
	
}
