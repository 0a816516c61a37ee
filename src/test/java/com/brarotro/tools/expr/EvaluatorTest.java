/*
 * Tests ExpressionParser over a ValueFetcher backed by a map. String functions such as length,
 * trim and indexOf must not change the fetched values, and functions called on variables the
 * fetcher lacks act as on an empty string. ExprValues that compare equal must hash alike, numbers
 * beyond int range compare as longs, and evaluateExpressionToString returns the boolean as text.
 */
package com.brarotro.tools.expr;

import java.util.HashMap;
import java.util.HashSet;

import junit.framework.TestCase;

public class EvaluatorTest extends TestCase {

    /**
     * Variables for the expressions. Tests add or replace entries after setUp, and the evaluations
     * see them, so the fetcher reads this map on each lookup.
     */
    private HashMap map;
    private TestValFetcher fetcher;

    protected void setUp() {
        map = new HashMap();
        map.put("varc", new ExprValue("_newValC"));
        map.put("spaced", new ExprValue(" Ab "));
        // Starts as an int value; testLongComparisons replaces it with a long.
        map.put("big", new ExprValue(2000000000));
        fetcher = new TestValFetcher(map);
    }

    private boolean eval(String condition) throws Exception {
        return ExpressionParser.evaluateExpression(condition, fetcher);
    }

    public void testFunctionsLeaveFetchedValuesAlone() throws Exception {
        // Each function appears both before and after a plain comparison of the same variable. A
        // function that changed the fetched value in place would break the later check.
        assertTrue(eval("varc.length() == 8 && varc == '_newValC'"));
        assertTrue(eval("varc == '_newValC' && varc.length() == 8"));
        assertTrue(eval("spaced.trim() == 'Ab' && spaced.toUpperCase() == ' AB ' && spaced.toLowerCase() == ' ab '"));
        assertTrue(eval("varc.indexOf('new') == 1 && varc.lastIndexOf('_') == 0 && varc == '_newValC'"));
        assertTrue(eval("null.length() == 11 && null.length() == 11"));
        // The stored values must be unchanged after all evaluations.
        assertEquals("_newValC", ((ExprValue) map.get("varc")).sVal);
        assertEquals(" Ab ", ((ExprValue) map.get("spaced")).sVal);
    }

    public void testFunctionsOfUnknownVariables() throws Exception {
        // Returns null for names not in the map, to check how functions handle a missing variable.
        ValueFetcher strict = new ValueFetcher() {
            public ExprValue getVariableValue(String var) {
                return (ExprValue) map.get(var);
            }
        };
        assertTrue(ExpressionParser.evaluateExpression("nosuch.length() == 0 && nosuch.trim() == ''", strict));
        assertTrue(ExpressionParser.evaluateExpression("nosuch.toUpperCase() == '' && nosuch.toLowerCase() == ''", strict));
        // indexOf gives -1 whether the receiver or the argument is the missing variable.
        assertTrue(ExpressionParser.evaluateExpression("nosuch.indexOf('a') == -1 && varc.indexOf(nosuch) == -1", strict));
    }

    public void testEqualValuesHashAlike() {
        HashSet set = new HashSet();
        set.add(new ExprValue("_newValC"));
        // The int 5 and the string "5" must be equal and share a hash code, or contains would
        // fail.
        set.add(new ExprValue(5));
        assertTrue(set.contains(new ExprValue("_newValC")));
        assertTrue(set.contains(new ExprValue("5")));
    }

    public void testLongComparisons() throws Exception {
        // 2147483648 is one past Integer.MAX_VALUE, so the comparison needs long arithmetic.
        // 12345678901 needs long storage and differs from 12345678900 only in its last digit.
        assertTrue(eval("big > -2000000000"));
        assertTrue(eval("big < 2147483648"));
        map.put("big", new ExprValue(12345678901L));
        assertTrue(eval("big == 12345678901"));
        assertFalse(eval("big == 12345678900"));
        map.put("bigStr", new ExprValue("3000000000"));
        // A numeric string beyond int range is compared as a number against number literals.
        assertTrue(eval("bigStr == 3000000000 && bigStr < 5000000000"));
        assertFalse(eval("bigStr > 9000000000"));
    }

    public void testEvaluateToStringGivesTheResult() throws Exception {
        assertEquals("true", ExpressionParser.evaluateExpressionToString("varc == '_newValC'", fetcher));
        assertEquals("false", ExpressionParser.evaluateExpressionToString("varc.length() > 8", fetcher));
    }
}
