package com.brarotro.tools.remote;

import java.util.HashMap;

/**
 * Filter state lives in static maps, so settings apply to every caller in the class loader.
 */
public final class AuditFilters {
	private final static HashMap disabledTypes = new HashMap();
	private final static HashMap disabledRefTypes = new HashMap();

	/**
	 * Enables or disables a ref type.  By default all ref types are clear.
	 * @param type
	 * @param bEnable
	 */
	public static void configRefType(String type, boolean bEnable) {
		// A key in the map means disabled. Enabling a type that was never disabled does nothing.
		if (bEnable)
			disabledRefTypes.remove(type);
		else
			disabledRefTypes.put(type, type);
	}

	/**
	 * Enables or disables an audit type.  By default all audit types are cleared (enabled).
	 * @param type
	 * @param bEnable
	 */
	public static void configAuditType(String type, boolean bEnable) {
		if (bEnable)
			disabledTypes.remove(type);
		else
			disabledTypes.put(type, type);
	}

	/**
	 * @return true if based on our current filter settings, this object should not be logged
	 * @param data
	 */
	public static boolean isFiltered(AuditData data) {

		// A record is dropped if either its action type or its ref type is disabled.
		if (disabledTypes.containsKey(data.actionType))
			return true;
		if (disabledRefTypes.containsKey(data.refType))
			return true;

		return false;
	}
}
