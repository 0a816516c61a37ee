/*
 * JUnit 3 tests fixing how NullHandler treats null, empty and whitespace-only strings in isBlank,
 * safeEquals, getValue and safeSet. Each method only asserts results for fixed inputs, so no state
 * is shared between tests.
 */
package com.brarotro.tools.dbutil;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public final class DBUtilTest extends TestCase {

    public DBUtilTest(final String name) {
        super(name);
    }

    /**
     * Collects every public test-prefixed method by reflection.
     */
    public static Test suite() {
        return new TestSuite(DBUtilTest.class);
    }

    public void setUp() {
    }

    /**
     *
     * verify that the following values are considered Null/Empty.
     *
     */
    public void testNullEmpty() {

        // Null, empty and whitespace-only input, tabs, newlines and CRLF included, is blank.
        assertTrue(NullHandler.isBlank(""));
        assertTrue(NullHandler.isBlank(" "));
        assertTrue(NullHandler.isBlank("   "));
        assertTrue(NullHandler.isBlank("\t"));
        assertTrue(NullHandler.isBlank("\n"));
        assertTrue(NullHandler.isBlank("\r\n"));
        assertTrue(NullHandler.isBlank(null));
    }

    public void testNullNotEmpty() {

        // One non-whitespace character makes a value non-blank.
        assertTrue(!NullHandler.isBlank("1"));
        assertTrue(!NullHandler.isBlank("abcd e fgssas"));
        assertTrue(!NullHandler.isBlank(" not empty \n \t r"));
    }

    public void testNullEquals() {

        // Any two blanks compare equal.
        assertTrue(NullHandler.safeEquals("", null));
        assertTrue(NullHandler.safeEquals("", " "));
        assertTrue(NullHandler.safeEquals(null, " "));
        assertTrue(NullHandler.safeEquals(" ", " "));
        assertTrue(NullHandler.safeEquals(null, "\r\n\t"));

        assertTrue(!NullHandler.safeEquals(null, "test"));
        assertTrue(!NullHandler.safeEquals("", "test"));
        assertTrue(!NullHandler.safeEquals(" ", "test"));
        assertTrue(!NullHandler.safeEquals("test", null));
        assertTrue(!NullHandler.safeEquals("test", ""));
        assertTrue(!NullHandler.safeEquals("test", " "));

        // Non-blank values match once surrounding whitespace is ignored, so " test " equals "test"
        // followed by a tab.
        assertTrue(NullHandler.safeEquals("test", "test"));
        assertTrue(NullHandler.safeEquals(" test ", "test\t"));
    }

    public void testNullGet() {

        // Blanks become the empty string; other values come back trimmed.
        assertEquals("", NullHandler.getValue(null));
        assertEquals("", NullHandler.getValue(""));
        assertEquals("", NullHandler.getValue(" "));
        assertEquals("", NullHandler.getValue("\r\n\t"));
        assertEquals("test", NullHandler.getValue("test"));
        assertEquals("test", NullHandler.getValue(" test "));
    }

    public void testNullSet() {

        // A blank first argument with a blank second gives a single space, and with a non-blank
        // second gives that second value; a non-blank first argument returns the second unchanged,
        // even null.
        assertEquals(" ", NullHandler.safeSet("", ""));
        assertEquals(" ", NullHandler.safeSet(" ", "   "));
        assertEquals(" ", NullHandler.safeSet("", null));
        assertEquals(" ", NullHandler.safeSet(null, " "));
        assertEquals("test", NullHandler.safeSet("", "test"));
        assertEquals("test", NullHandler.safeSet("   ", "test"));
        assertEquals("test", NullHandler.safeSet(null, "test"));
        assertEquals(null, NullHandler.safeSet("t", null));
        assertEquals("", NullHandler.safeSet("t", ""));
    }
}
