/*
 * Tests ExpressionParser.evaluateExpression, which takes an expression string and a TestValFetcher
 * built over testMap, and returns a boolean. setUp fills testMap with ExprValue entries made from
 * strings, booleans, dates, doubles and ints, plus names that contain brackets or dashes. Each
 * test evaluates one expression against that fixture and asserts the boolean it expects. The cases
 * cover string methods such as equals, length and indexOf, several spellings of the comparison
 * operators, and/or with and without parentheses, names absent from the map, and ordering of dates
 * and mixed numbers. testLoad evaluates 45 of these expressions in each of 1400 passes and prints
 * the evaluation count and the elapsed milliseconds.
 */
package com.brarotro.tools.expr;

import java.util.Date;
import java.util.HashMap;

import junit.framework.TestCase;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

/**
 * Each instance runs one test method, named through the constructor, against a testMap that setUp
 * has just rebuilt. No test changes the map, but rebuilding it still keeps every test independent
 * of the others.
 */
public class ExprTests extends TestCase
{
	/**
	 * Static, so it is shared by every test instance and stays null only until the first setUp
	 * runs. That first run is the only one that configures log4j.
	 */
	static Category log = null;

	/**
	 * Raw map from variable name to ExprValue, replaced in every setUp. Keys are matched as exact
	 * strings, so names such as "var[d]" or "Var-With-Dash" are whole keys, not indexed or
	 * computed names.
	 */
	HashMap testMap = null;
	
	/**
	 * JUnit 3 constructor: the name is the test method this instance will run.
	 */
	public ExprTests(String name)
	{
		super(name);
	}
	
	@Override
	protected void setUp() throws Exception
	{
		// Guards the log4j setup so it happens once per class load. Each
		// BasicConfigurator.configure call adds another console appender to the root logger, so
		// configuring before every test would print each later log line once per test already run.
		if (log == null) 
		{
			log = Category.getInstance(ExprTests.class);
			BasicConfigurator.configure();
		}
		
		// A new map per test, so the fixture is the same for every test method whatever order
		// JUnit runs them in.
		testMap = new HashMap();
		
		// The values for vara to vard are all eight characters long, which the length tests rely
		// on: "_newValC" has length 8. In "_newValA", "Val" starts at index 4 and "new" at index
		// 1, as testT47 and testT47a expect.
		ExprValue data = new ExprValue("_newValA");
		testMap.put("vara", data);
		
		data = new ExprValue("_newValB");
		testMap.put("varb", data);
		
		data = new ExprValue("_newValC");
		testMap.put("varc", data);
		
		data = new ExprValue("_newValD");
		testMap.put("vard", data);

		// "var[d]" is a literal key holding the same text as vard, "_newValD", so testT24 expects
		// var[d] == vard to be true.
		data = new ExprValue("_newValD");
		testMap.put("var[d]", data);

		// ProductDefID and instr_id both hold "IRS", which the equals chains in testT25 to testT32
		// compare against "IRS" and "BS".
		data = new ExprValue("IRS");
		testMap.put("ProductDefID", data);

		data = new ExprValue("IRS");
		testMap.put("instr_id", data);
		
		// contains_errors holds the string "true", not a boolean. testT26 expects the bare name to
		// evaluate as true, and testT27 expects its negation to be false.
		data = new ExprValue("true");
		testMap.put("contains_errors", data);

		data = new ExprValue("COM");
		testMap.put("underlying", data);
		
		// endvar is also the string "true". The startsWith and endsWith tests check it against
		// "tr" and "ue".
		testMap.put("endvar", new ExprValue("true"));
		
		// Unlike contains_errors and endvar, boolvar and falsevar are built from boolean values.
		// The tests compare them with the literals true and false, and with quoted strings.
		data = new ExprValue(true);
		testMap.put("boolvar", data);

		data = new ExprValue(false);
		testMap.put("falsevar", data);
		
		// There are two spaces on each side, so testT40 and testT40b expect only the trimmed value
		// to match 'spACe' under ~=.
		data = new ExprValue("  space  ");
		testMap.put("spacevar", data);

		// The key is "Status" with a capital S. testT44 refers to "status".
		data = new ExprValue("Executed");
		testMap.put("Status", data);

		// In "Generate Chaser", "er" occurs at index 3 and at index 13, so lastIndexOf('er') in
		// testT48 expects 13.
		data = new ExprValue("Generate Chaser");
		testMap.put("ReviewStatus", data);

		data = new ExprValue("new");
		testMap.put("newvar", data);
		
		// The payment date text differs from terminationDate ("16 May 2004"), so
		// !fxpdFixedPaymentDate.equals(terminationDate) is true in every testT50 case. testT50i
		// expects equals to be false.
		testMap.put("fxpdFixedPaymentDate", new ExprValue("15 May 2004") );
		
		// Only the B leg is "FIXED" and has period "M". Among the testT50 cases, only testT50e
		// asks for legType[B] FIXED with period[B] M, and it is the only one expected to be true.
		// Every A-leg case fails at legType[A] "FLOAT".
		testMap.put( "legType[A]", new ExprValue("FLOAT"));
		testMap.put( "legType[B]", new ExprValue("FIXED"));
		
		testMap.put( "terminationDate", new ExprValue("16 May 2004") );
		
		testMap.put( "period[A]", new ExprValue("Q") );
		testMap.put( "period[B]", new ExprValue("M") );
		
		testMap.put( "wf_ConfType", new ExprValue("DG") );
		
		// The clock is read once, so the three dates are exactly 10000 ms apart: olddate is now
		// minus 10000 and newdate is now plus 10000. Separate new Date() calls could differ by an
		// unknown amount.
		long now = new Date().getTime();
		testMap.put( "olddate", new ExprValue( new Date( now - 10000 )));
		testMap.put( "now", new ExprValue( new Date( now )));
		testMap.put( "newdate", new ExprValue( new Date( now + 10000 )));
		
		// d1 and d2 are doubles. The literal 0 for d3 is an int, so d3 is built by the same
		// constructor overload as i3, and testT52l expects d3 == i3.
		testMap.put( "d1", new ExprValue(32.75));
		testMap.put( "d2", new ExprValue(18.75));
		testMap.put( "d3", new ExprValue(0));
		
		// With i1 = 17 and i2 = 20, the mixed tests place the doubles around them: d1 = 32.75 is
		// above both, and d2 = 18.75 lies between 17 and 20.
		testMap.put( "i1", new ExprValue(17));
		testMap.put( "i2", new ExprValue(20));
		testMap.put( "i3", new ExprValue(0));

		// testT55 expects "Var-With-Dash = '123'" to be true, so the dashed name has to reach this
		// entry rather than being read as a subtraction.
		testMap.put( "Var-With-Dash", new ExprValue("123"));

		// Bracketed names are plain keys. There is no "array2[2][B]" key, which testT57b relies
		// on.
		testMap.put( "array[A]", new ExprValue("123"));
		testMap.put( "array[1]", new ExprValue("123"));
		testMap.put( "array2[2][A]", new ExprValue("123"));
		
		super.setUp();
	}

	/**
	 * "_newValC" and "_newValB" differ in their last character, so equals is expected to be false.
	 */
	public void testT1() throws Exception
	{	
		String expr = "varc.equals(varb)";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==false);
	}
	
	/**
	 * Same expression and expectation as testT1.
	 */
	public void testT2() throws Exception
	{	
		String expr = "varc.equals(varb)";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==false);
	}
	
	public void testT3() throws Exception
	{	
		// A leading ! negates the method call's result: false from equals becomes true.
		String expr = "!varc.equals(varb)";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
		
	public void testT4() throws Exception
	{	
		// A variable compared with itself is expected to be equal.
		String expr = "varc.equals(varc)";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		assertTrue(po==true);
	}
	
	public void testT5() throws Exception
	{	
		String expr = "varc.equals(varc)";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		assertTrue(po==true);
	}

	public void testT6() throws Exception
	{	
		// Compares a variable with a double-quoted literal. vard holds "_newValD", so the result
		// is expected to be false.
		String expr = "vard.equals(\"_oldValD\")";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==false);
	}

	public void testT7() throws Exception
	{	
		String expr = "!vard.equals(\"_oldValD\")";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT8() throws Exception
	{	
		// Single-quoted literals, spaces inside the call parentheses, and ! applied to a
		// parenthesised group are all expected to give the same result as testT7.
		String expr = "!( vard.equals( '_oldValD' ))";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT9() throws Exception
	{	
		// The ! is followed by a space and the expression uses == instead of equals. It is still
		// expected to be true, because vard does not hold "_oldValD".
		String expr = "! vard == \"_oldValD\" ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT9a() throws Exception
	{	
		// != is expected to work as inequality against a literal.
		String expr = " vard != \"_oldValD\" ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT9b() throws Exception
	{	
		// <> is expected to mean the same as !=.
		String expr = " vard <> \"_oldValD\" ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT10() throws Exception
	{	
		// == between two variables is expected to compare their values: "_newValC" against
		// "_newValD" gives false.
		String expr = " varc == vard ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT10a() throws Exception
	{	
		String expr = " varc == varc ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT11() throws Exception
	{	
		String expr = " varc != vard ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT12() throws Exception
	{	
		// testT12 to testT18 test each comparison operator on the length 8 of "_newValC". The
		// value 8 sits on every boundary, and 18 gives a plain mismatch for !=.
		String expr = " varc.length() == 8 ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT13() throws Exception
	{	
		String expr = " varc.length() >= 8 ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT14() throws Exception
	{	
		String expr = " varc.length() > 8 ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}	

	public void testT15() throws Exception
	{	
		String expr = " varc.length() <= 8 ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT16() throws Exception
	{	
		String expr = " varc.length() < 8 ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT17() throws Exception
	{	
		String expr = " varc.length() != 8 ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT18() throws Exception
	{	
		String expr = " varc.length() != 18 ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT19() throws Exception
	{	
		// Redundant outer parentheses are expected not to change the result.
		String expr = " ( varc == varc ) ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT19a() throws Exception
	{	
		String expr = " ( varc == varc ) && ( varb == varb ) ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT20a() throws Exception
	{	
		// Without parentheses, each == is expected to bind tighter than &&, as in testT19a.
		String expr = " varc == varc && varb == varb ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT20b() throws Exception
	{	
		// varb != varb is false, so the && is false.
		String expr = " varc == varc && varb != varb ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT20c() throws Exception
	{	
		// The left side is already true, so || gives true even though the right side is false.
		String expr = " varc == varc || varb != varb ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT20() throws Exception
	{	
		// Worked through: varb is "_newValB", so varb == "xyz" is false and the first group is
		// false. vard.length() is 8 > 0, so the || gives true.
		String expr = " (varc != \"zyx\" && varb == \"xyz\") || (vard.length() > 0) ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT21() throws Exception
	{	
		// The words "and" and "or" are expected to act like && and ||.
		String expr = " (varc != \"zyx\" and varb == \"xyz\") or (vard.length() > 0) ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT22() throws Exception
	{	
		// The parenthesised part is true, as in testT21, but vard.equals(varc) compares "_newValD"
		// with "_newValC" and is false. The trailing and therefore makes the whole expression
		// false.
		String expr = " ((varc != \"zyx\" and varb == \"xyz\") or (vard.length() > 0)) and vard.equals(varc) ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT23() throws Exception
	{	
		// Here the right operand becomes an || whose second half, varc.equals(varc), is true, so
		// the whole expression is true.
		String expr = " ((varc != \"zyx\" and varb == \"xyz\") or (vard.length() > 0)) and (vard.equals(varc) || varc.equals(varc)) ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT24() throws Exception
	{	
		String expr = " var[d] == vard ";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT25() throws Exception
	{	
		// The operators have no spaces around them and the parentheses are nested, and the
		// expression still has to parse. Both names hold "IRS".
		String expr = "((ProductDefID.equals(\"IRS\"))&&(instr_id.equals(\"IRS\")))";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT26() throws Exception
	{	
		String expr = "contains_errors";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT27() throws Exception
	{	
		String expr = "!contains_errors";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT28() throws Exception
	{	
		// The concatenated string has no space before each &&. instr_id is "IRS", not "BS", so the
		// chain is false.
		String expr = "ProductDefID.equals(\"IRS\")" +
			"&& instr_id.equals(\"BS\")" +
			"&& underlying.equals(\"COM\")";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT29() throws Exception
	{	
		String expr = "(ProductDefID.equals(\"IRS\"))" +
			"&&( instr_id.equals(\"BS\"))" +
			"&& (underlying.equals(\"COM\"))";
			
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT30() throws Exception
	{	
		// A single = is expected to mean equality. instr_id<>'IRS' is false, so && gives false.
		String expr = "(ProductDefID = 'IRS') && instr_id<>'IRS'";
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT31() throws Exception
	{	
		// instr_id<>'IRS' is false, and the leading ! inside the parentheses turns it true, so
		// both sides are true.
		String expr = "(ProductDefID = 'IRS') && (!instr_id<>'IRS')";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT32() throws Exception
	{	
		String expr = "(ProductDefID = 'IRS') && instr_id=='IRS'";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT34() throws Exception
	{	
		// The bare literal true evaluates to true, and testT35 checks false the same way.
		String expr = "true";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT35() throws Exception
	{	
		String expr = "false";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT36() throws Exception
	{	
		// testT36 to testT36d cover all four pairings of the boolean-built variables with the
		// literals true and false.
		String expr = "boolvar == true";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT36b() throws Exception
	{	
		String expr = "falsevar == false";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT36c() throws Exception
	{	
		String expr = "boolvar == false";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT36d() throws Exception
	{	
		String expr = "falsevar == true";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT37() throws Exception
	{	
		// A boolean-valued variable is expected to accept a string method and to match "TrUe"
		// ignoring case, but not "False".
		String expr = "boolvar.equalsIgnoreCase('TrUe')";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT37a() throws Exception
	{	
		String expr = "boolvar.equalsIgnoreCase('False')";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	
	public void testT38() throws Exception
	{	
		// testT38 to testT39a check each of startsWith and endsWith against the matching and the
		// non-matching end of "true".
		String expr = "endvar.startsWith('tr')";		
		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==true);
	}

	public void testT38a() throws Exception
	{	
		String expr = "endvar.startsWith('ue')";		
		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==false);
	}

	public void testT39() throws Exception
	{	
		String expr = "endvar.endsWith('ue')";		
		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==true);
	}

	public void testT39a() throws Exception
	{	
		String expr = "endvar.endsWith('tr')";		
		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==false);
	}

	public void testT40() throws Exception
	{	
		// Taken together, testT40 to testT40b expect ~= to ignore case but not surrounding spaces,
		// and = to respect case.
		String expr = "spacevar.trim() ~= 'spACe'";		
		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==true);
	}
	
	public void testT40a() throws Exception
	{	
		String expr = "spacevar.trim() = 'spACe'";		
		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==false);
	}
	
	public void testT40b() throws Exception
	{	
		String expr = "spacevar ~= 'spACe'";		
		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		
		assertTrue(po==false);
	}
	
	public void testT41() throws Exception
	{	
		String expr = "false";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT42() throws Exception
	{	
		String expr = "true";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT43() throws Exception
	{	
		// testT43 to testT43c compare boolvar with parenthesised string literals. It is expected
		// to equal 'true' and to differ from any other string.
		String expr = "boolvar != ('a string')";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT43a() throws Exception
	{	
		String expr = "boolvar != ('true')";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT43b() throws Exception
	{	
		String expr = "boolvar == ('a string')";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT43c() throws Exception
	{	
		String expr = "boolvar == ('true')";		
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT44() throws Exception
	{	
		// The first half is true because ReviewStatus is "Generate Chaser". The second half names
		// "status", while the map key is "Status". The test expects true overall.
		String expr = "ReviewStatus.equals(\"Generate Chaser\") && status!=(\"Executed\")";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT45() throws Exception
	{	
		// closingFreeText has no entry in testMap. This test and testT45a record how an unresolved
		// name behaves: with equals("") the result is expected to be false, and with equals("a")
		// it is expected to be true.
		String expr = "(closingFreeText!=null && !closingFreeText.equals(\"\"))"; 
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	
	public void testT45a() throws Exception
	{	
		String expr = "(closingFreeText!=null && !closingFreeText.equals(\"a\"))"; 
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT46() throws Exception
	{	
		// CurrentManualQueue is also absent from testMap. Both negated equals calls are expected
		// to be true here, and testT46a expects the un-negated equals call to be false.
		String expr = "!CurrentManualQueue.equals(\"Review\") && !CurrentManualQueue.equals(\"Supervisor_Review\")";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT46a() throws Exception
	{	
		String expr = "!CurrentManualQueue.equals(\"Review\") && CurrentManualQueue.equals(\"Supervisor_Review\")";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT47() throws Exception
	{	
		// indexOf returns a number that is compared with = : "Val" starts at index 4 of
		// "_newValA".
		String expr = "vara.indexOf('Val') = 4";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT47a() throws Exception
	{	
		// The method argument is itself a variable: newvar holds "new", found at index 1 of
		// "_newValA".
		String expr = "vara.indexOf(newvar) = 1";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	
	public void testT48() throws Exception
	{	
		String expr = "ReviewStatus.lastIndexOf('er') = 13";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT49() throws Exception
	{	
		String expr = "ReviewStatus.lastIndexOf('er') >= 0";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT49a() throws Exception
	{	
		// 'erter' does not occur in "Generate Chaser", and the test expects a negative index.
		String expr = "ReviewStatus.lastIndexOf('erter') < 0";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT50a() throws Exception
	{	
		// Each testT50 case is a five-part && chain. The first two parts test that
		// fxpdFixedPaymentDate is neither null nor empty. Here legType[A] is "FLOAT", so the chain
		// is false whatever the period is.
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[A].equals (\"FIXED\") && period[A].equals (\"M\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT50b() throws Exception
	{	
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[A].equals (\"FIXED\") && period[A].equals (\"Q\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT50c() throws Exception
	{	
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[A].equals (\"FIXED\") && period[A].equals (\"S\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT50d() throws Exception
	{	
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[A].equals (\"FIXED\") && period[A].equals (\"Y\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT50e() throws Exception
	{	
		// This is the only testT50 case expected to be true: legType[B] is "FIXED", period[B] is
		// "M", and the two dates differ.
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[B].equals (\"FIXED\") && period[B].equals (\"M\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT50f() throws Exception
	{	
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[B].equals (\"FIXED\") && period[B].equals (\"Q\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT50g() throws Exception
	{	
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[B].equals (\"FIXED\") && period[B].equals (\"S\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT50h() throws Exception
	{	
		String expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[B].equals (\"FIXED\") && period[B].equals (\"Y\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT50i() throws Exception
	{	
		// The payment and termination date strings differ, so equals is false.
		String expr = "(fxpdFixedPaymentDate.equals(terminationDate))";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT51() throws Exception
	{	
		// The Date values are expected to order by time: olddate lies 10000 ms before now and
		// 20000 ms before newdate.
		String expr = "olddate < newdate";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT51a() throws Exception
	{	
		String expr = "olddate < now";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT51b() throws Exception
	{	
		String expr = "olddate > newdate";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT51c() throws Exception
	{	
		// <= and >= with the same variable on both sides are expected to be true because the
		// values are equal.
		String expr = "newdate <= newdate";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT51d() throws Exception
	{	
		String expr = "now >= now";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT51e() throws Exception
	{	
		String expr = "now.equals(now)";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT51f() throws Exception
	{	
		// = and ~= on dates are expected to behave like equals on the same Date value.
		String expr = "now = now";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT51g() throws Exception
	{	
		String expr = "now ~= now";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52a() throws Exception
	{	
		// The doubles 32.75 and 18.75 are checked with each of the four ordering operators.
		String expr = "d1 > d2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	public void testT52a2() throws Exception
	{	
		String expr = "d1 < d2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	public void testT52a3() throws Exception
	{	
		String expr = "d1 <= d2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	public void testT52a4() throws Exception
	{	
		String expr = "d1 >= d1";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52b() throws Exception
	{	
		String expr = "d1 > d3";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52c() throws Exception
	{	
		// A zero numeric value is expected to compare equal to the literal false; testT52f checks
		// the same for the int i3.
		String expr = "d3 == false";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52d() throws Exception
	{	
		// The ints 17 and 20 are checked with the same four operators as the doubles above.
		String expr = "i1 < i2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	public void testT52d2() throws Exception
	{	
		String expr = "i1 > i2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	public void testT52d3() throws Exception
	{	
		String expr = "i1 >= i2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}
	public void testT52d4() throws Exception
	{	
		String expr = "i1 >= i1";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52e() throws Exception
	{	
		String expr = "i1 > i3";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52f() throws Exception
	{	
		String expr = "i3 == false";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52g() throws Exception
	{	
		// Mixed double and int comparisons: d1 = 32.75 against i2 = 20 gives true for >. testT52g2
		// to testT52k flip the operand order and use d2 = 18.75, which falls between 17 and 20.
		String expr = "d1 > i2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	public void testT52g2() throws Exception
	{	
		String expr = "d1 < i2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT52h() throws Exception
	{	
		String expr = "i2 < d1";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52i() throws Exception
	{	
		String expr = "i2 >= d1";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT52j() throws Exception
	{	
		String expr = "d2 > i1";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52k() throws Exception
	{	
		String expr = "d2 < i2";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52l() throws Exception
	{	
		// d3 and i3 were both built from the int literal 0 and are expected to be equal.
		String expr = "d3 == i3";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52m() throws Exception
	{	
		// 32.75 is exactly representable as a double, so this equality does not depend on
		// rounding. testT52n and testT52o probe just above it.
		String expr = "d1 == 32.75";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52n() throws Exception
	{	
		String expr = "d1 < 32.75001";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52o() throws Exception
	{	
		String expr = "d1 > 32.75000";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT52p() throws Exception
	{	
		// An int variable is expected to equal a decimal literal of the same value, 17 against
		// 17.00. The next two tests bracket it at 16.99 and 17.0001.
		String expr = "i1 = 17.00";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52q() throws Exception
	{	
		String expr = "i1 > 16.99";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT52r() throws Exception
	{	
		String expr = "i1 < 17.0001";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT53a() throws Exception
	{	
		// A leading minus sign on a numeric literal is expected to give a negative operand, both
		// for an integer and for a fraction.
		String expr = "i1 > -1";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT53b() throws Exception
	{	
		String expr = "i1 > -1.5";
		 
		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT54() throws Exception
	{	
		// Only wf_ConfType is in testMap, with the value "DG". So !wf_ConfType~="DG" is false, and
		// because every top-level operator is &&, the whole expression is false whatever the
		// absent names give.
		String expr = "!wf_NoOperationsCheck~=\"Y\" && !wf_ConfType~=\"DG\" " +
				"&& (!wf_LegalPrepRequired~=\"Y\" || wf_LegalPrepped~=\"Y\") " +
				"&& !wf_Correction~=\"Y\" && !wf_ProducedBy~=\"Cpty\" && !wf_InFlight~=\"Y\" && !wf_Word2PDF~=\"Y\"";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT55() throws Exception
	{	
		String expr = "Var-With-Dash = '123'";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT56a() throws Exception
	{	
		// array[A] and array[1] are literal keys, and each holds "123".
		String expr = "array[A] = '123'";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}
	public void testT56b() throws Exception
	{	
		String expr = "array[1] = '123'";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT57a() throws Exception
	{	
		String expr = "array2[2][A] = '123'";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==true);
	}

	public void testT57b() throws Exception
	{	
		// No "array2[2][B]" key exists, so equality with '123' is expected to be false. testT57c
		// gets false from a differing value instead.
		String expr = "array2[2][B] = '123'";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}

	public void testT57c() throws Exception
	{	
		String expr = "array2[2][A] = '323'";

		boolean po = ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		 
		assertTrue(po==false);
	}


	// performance check
	public void testLoad() throws Exception
	{	
		// Wall-clock start time. The test has no assertion and fails only if an evaluation throws.
		Date start = new Date();
		
		int cnt = 0;
		
		for (int i = 0; i < 1400; i++)
		{
			// Each pass evaluates exactly 45 expressions below, so after 1400 passes cnt is 1400 ×
			// 45 = 63000.
			cnt += 45;

			// Results are discarded, and each call builds a new TestValFetcher, as the single
			// tests do, so the timing includes creating 45 fetchers per pass.
			String expr = "!vard.equals(\"_oldValD\")";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "!( vard.equals( '_oldValD' ))";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "! vard == \"_oldValD\" ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = " vard != \"_oldValD\" ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));	
			
			expr = " vard <> \"_oldValD\" ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));	
			
			expr = " varc.length() <= 8 ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = " ( varc == varc ) && ( varb == varb ) ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = " varc == varc && varb == varb ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
									
			expr = " (varc != \"zyx\" && varb == \"xyz\") || (vard.length() > 0) ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = " ((varc != \"zyx\" and varb == \"xyz\") or (vard.length() > 0)) and (vard.equals(varc) || varc.equals(varc)) ";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
						
			expr = "((ProductDefID.equals(\"IRS\"))&&(instr_id.equals(\"IRS\")))";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "contains_errors";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "ProductDefID.equals(\"IRS\")" +
				"&& instr_id.equals(\"BS\")" +
				"&& underlying.equals(\"COM\")";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "(ProductDefID.equals(\"IRS\"))" +
				"&&( instr_id.equals(\"BS\"))" +
				"&& (underlying.equals(\"COM\"))";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "(ProductDefID = 'IRS') && instr_id<>'IRS'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "(ProductDefID = 'IRS') && (!instr_id<>'IRS')";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "(ProductDefID = 'IRS') && instr_id=='IRS'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
	
			expr = "boolvar.equalsIgnoreCase('TrUe')";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
	
			expr = "endvar.startsWith('tr')";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "endvar.startsWith('ue')";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "spacevar.trim() = 'spACe'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "boolvar != ('true')";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "(closingFreeText!=null && !closingFreeText.equals(\"a\"))";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "!CurrentManualQueue.equals(\"Review\") && !CurrentManualQueue.equals(\"Supervisor_Review\")";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "!CurrentManualQueue.equals(\"Review\") && CurrentManualQueue.equals(\"Supervisor_Review\")";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "ReviewStatus.lastIndexOf('erter') < 0";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
						
			expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
				"&& legType[A].equals (\"FIXED\") && period[A].equals (\"M\") " +
				"&& !fxpdFixedPaymentDate.equals(terminationDate))";
			 
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			 

			expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
					"&& legType[A].equals (\"FIXED\") && period[A].equals (\"Q\") " +
					"&& !fxpdFixedPaymentDate.equals(terminationDate))";

			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
					"&& legType[A].equals (\"FIXED\") && period[A].equals (\"S\") " +
					"&& !fxpdFixedPaymentDate.equals(terminationDate))";

			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));


			expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
					"&& legType[A].equals (\"FIXED\") && period[A].equals (\"Y\") " +
					"&& !fxpdFixedPaymentDate.equals(terminationDate))";

			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "(fxpdFixedPaymentDate!=null && !fxpdFixedPaymentDate.equals (\"\") " +
					"&& legType[B].equals (\"FIXED\") && period[B].equals (\"Q\") " +
					"&& !fxpdFixedPaymentDate.equals(terminationDate))";

			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
			
			expr = "newdate <= newdate";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
				
			expr = "d1 > 32.75000";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "i1 = 17.00";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "i1 > 16.99";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "i1 < 17.0001";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "i1 > -1";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "i1 > -1.5";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			// The same long wf_ chain as testT54. It is one of the widest expressions timed here.
			expr = "!wf_NoOperationsCheck~=\"Y\" && !wf_ConfType~=\"DG\" " +
					"&& (!wf_LegalPrepRequired~=\"Y\" || wf_LegalPrepped~=\"Y\") " +
					"&& !wf_Correction~=\"Y\" && !wf_ProducedBy~=\"Cpty\" && !wf_InFlight~=\"Y\" && !wf_Word2PDF~=\"Y\"";

			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "Var-With-Dash = '123'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "array[A] = '123'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "array[1] = '123'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "array2[2][A] = '123'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "array2[2][B] = '123'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));

			expr = "array2[2][A] = '323'";
			ExpressionParser.evaluateExpression(expr, new TestValFetcher(testMap));
		}

		// Read once after the loop, so the reported time covers all 63000 evaluations.
		Date end = new Date();
		
		// Prints the evaluation count and the elapsed milliseconds, for example "63000 in N ms".
		System.out.println(""+cnt+" in "+(end.getTime()-start.getTime())+" ms");
	}
}
