package com.brarotro.tools.dbutil;

/**
 * Treats null and white space alike, as the database stores them.
 */
public final class NullHandler {

    private NullHandler() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * @return the trimmed value, "" for null
     */
    public static String getValue(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * @return true when both are blank or both trim to the same text
     */
    public static boolean safeEquals(String a, String b) {
        return getValue(a).equals(getValue(b));
    }

    /**
     * @return the new value, or a single space when a blank value is set over a blank one
     */
    public static String safeSet(String oldValue, String newValue) {
        if (isBlank(oldValue) && isBlank(newValue)) {
            return " ";
        }
        return newValue;
    }
}
