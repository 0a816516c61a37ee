/*
 * Evaluates a parsed condition tree to a boolean by walking it depth first and acting in each
 * out-method, once the node's children have been visited. Leaf handlers load operands into Lhs and
 * Rhs, either as literals or as values looked up through the ValueFetcher. Function handlers
 * rewrite Lhs in place, and condition handlers compare the two operands and set result. Logical
 * chains are folded through bLhs, bRhs and relOpIsAnd, and parentheses save and restore that state
 * on lhsStack. ExpressionParser creates a fresh adapter for each evaluation and reads result
 * afterwards.
 */
package com.brarotro.tools.expr;

import com.brarotro.tools.expr.analysis.DepthFirstAdapter;
import com.brarotro.tools.expr.node.AAndRelop;
import com.brarotro.tools.expr.node.ABangLeftRelExpr;
import com.brarotro.tools.expr.node.ABangRightRelExpr;
import com.brarotro.tools.expr.node.ACiEqualsCond;
import com.brarotro.tools.expr.node.ACondition;
import com.brarotro.tools.expr.node.ACsEqualsCond;
import com.brarotro.tools.expr.node.ADString;
import com.brarotro.tools.expr.node.AEndEqualsCond;
import com.brarotro.tools.expr.node.AFunctionBaseCond;
import com.brarotro.tools.expr.node.AIndexofFunctionParam;
import com.brarotro.tools.expr.node.ALastindexofFunctionParam;
import com.brarotro.tools.expr.node.ALeftLeftRelExpr;
import com.brarotro.tools.expr.node.ALengthCond;
import com.brarotro.tools.expr.node.ALengthFunction;
import com.brarotro.tools.expr.node.ALowerFunction;
import com.brarotro.tools.expr.node.ANotBangCond;
import com.brarotro.tools.expr.node.ANumRhs;
import com.brarotro.tools.expr.node.AOrRelop;
import com.brarotro.tools.expr.node.AParParCond;
import com.brarotro.tools.expr.node.AParStrRhs;
import com.brarotro.tools.expr.node.AParmFunctionLhs;
import com.brarotro.tools.expr.node.ARealRhs;
import com.brarotro.tools.expr.node.ARelExpr;
import com.brarotro.tools.expr.node.ARelRight;
import com.brarotro.tools.expr.node.ARightRightRelExpr;
import com.brarotro.tools.expr.node.ASString;
import com.brarotro.tools.expr.node.AStartEqualsCond;
import com.brarotro.tools.expr.node.AStrRhs;
import com.brarotro.tools.expr.node.ATrimFunction;
import com.brarotro.tools.expr.node.AUpperFunction;
import com.brarotro.tools.expr.node.AVarBaseCond;
import com.brarotro.tools.expr.node.AVarLhs;
import com.brarotro.tools.expr.node.AVarRhs;

import java.util.Stack;

public final class EvalAdapter
    extends DepthFirstAdapter
{
	// The result of the expression
	public boolean	   result		 = false;

	// Variable to hold the current right hand side expression
	private ExprValue Rhs = null;

	// Variable to hold the current left hand side expression
	private ExprValue Lhs = null;

	// Current Rhs condition
	private boolean		   bRhs   = false;

	// Current Lhs condition
	private boolean		   bLhs   = false;

	// Contains true if the current logical relation is an And
	private boolean		   relOpIsAnd = false;

	// temp variable for when reducing a variable on the lhs
	private String		   lhsVar	  = null;

	// temp variable for when reducing a variable on the rhs
	private String		   rhsVar	  = null;

	// for identifying conditions
	private String   cond   = null;

	/**
	 * Position text that ExpressionParser puts into its error message when evaluation fails.
	 */
	public String pos = "";
	
	/**
	 * Set by the indexof and lastindexof parameter nodes, which are children of the function node
	 * and so are visited before outAParmFunctionLhs reads this flag.
	 */
	public boolean bIsLastIndex = false;
	
	ValueFetcher fetcher;
    
    
    /**
     * These instances are shared by every adapter, so code that receives one as Lhs or Rhs must
     * not change its public fields.
     */
    private final static ExprValue TRUE = new ExprValue(true);
    private final static ExprValue FALSE = new ExprValue(false);
    /**
     * Value used for the word null; it is a string value, so comparisons against it follow
     * ExprValue's string rules rather than testing for a missing value.
     */
    private final static ExprValue NULL = new ExprValue("_&%$@_*&^_+");
    private final static ExprValue ZERO = new ExprValue(0);
    private final static ExprValue EMPTY = new ExprValue("");
    private final static ExprValue NEGATIVE = new ExprValue(-1);
    
	/**
	 * True, false and null, in any case, resolve to the shared constants before the fetcher is
	 * asked, so TRUE or False act as literals and are never looked up; the fetcher's result is
	 * returned as is, and callers here check it for null.
	 */
	private ExprValue getVariableValue(String var) {
	    if( var.equalsIgnoreCase("true") ) 
	        return TRUE;
	    if( var.equalsIgnoreCase("false") ) 
	        return FALSE;
	    if( var.equalsIgnoreCase("null") ) 
	        return NULL;
	    
	    return fetcher.getVariableValue(var);
	}

	// Variable values are looked up through the given fetcher
 	public EvalAdapter(ValueFetcher fetch) {
		fetcher = fetch;
	}

	/**
	 * Runs after the negated child has set result, so it flips that child's outcome.
	 */
	public void outANotBangCond(ANotBangCond node) {
		super.outANotBangCond(node);
		result = !result;
	}

	public void outARelExpr(ARelExpr node) {
		super.outARelExpr(node);
	}

	/**
	 * Folds the accumulated left side bLhs with the right side bRhs using the last relop seen: And
	 * needs both true, Or needs at least one; with bLhs true and bRhs false, And gives false and
	 * Or gives true. The outcome is written back to bLhs, so a following ARelRight combines with
	 * it.
	 */
	public void outARelRight(ARelRight node) {
		super.outARelRight(node);

		if (relOpIsAnd)
		{
			if ((bRhs == true) && (bLhs == true))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else
		{
			if ((bRhs == false) && (bLhs == false))
			{
				result = false;
			}
			else
			{
				result = true;
			}
		}

		bLhs = result;
	}

	/**
	 * Stores the right operand's outcome for outARelRight to combine.
	 */
	public void outARightRightRelExpr(ARightRightRelExpr node) {
		super.outARightRightRelExpr(node);
		bRhs = result;
	}

	/**
	 * Stores the left operand's outcome as the starting value of the chain.
	 */
	public void outALeftLeftRelExpr(ALeftLeftRelExpr node) {
		super.outALeftLeftRelExpr(node);
		bLhs = result;
	}

	public void outABangLeftRelExpr(ABangLeftRelExpr node) {
		super.outABangLeftRelExpr(node);
		bLhs = result;
	}

	public void outABangRightRelExpr(ABangRightRelExpr node) {
		super.outABangRightRelExpr(node);
		bRhs = result;
	}

	public void outASString(ASString node) {
		super.outASString(node);
		String rhs = node.getSstring().getText();
		// Drops the first and last characters, the quotes, so 'abc' yields abc; no escape handling
		// is done here.
		rhs = rhs.substring(1, rhs.length()-1);
		Rhs = new ExprValue(rhs);
	}

	public void outADString(ADString node) {
		super.outADString(node);
		String	rhs   = node.getDstring().getText();
		// Same quote stripping for double-quoted literals.
		rhs = rhs.substring(1, rhs.length()-1);
		Rhs = new ExprValue(rhs);
	}

	public void outAStrRhs(AStrRhs node) {
		super.outAStrRhs(node);
	}

	public void outAParStrRhs(AParStrRhs node) {
		super.outAParStrRhs(node);
	}

	public void outAVarRhs(AVarRhs node) {
		super.outAVarRhs(node);
		rhsVar = node.getVarname().getText();
		// The value may be one of the shared constants or whatever the fetcher returns.
		Rhs = getVariableValue(rhsVar);
	}

	public void outANumRhs(ANumRhs node) {
		super.outANumRhs(node);
		// Long.parseLong throws NumberFormatException for digits beyond the long range; the
		// exception is not caught here.
		Rhs	   = new ExprValue(Long.parseLong(node.getNumber().getText()));
	}

	public void outARealRhs(ARealRhs node) {
		super.outARealRhs(node);
		Rhs	   = new ExprValue(Double.parseDouble(node.getRealnumber().getText()));
	}

	public void outAVarLhs(AVarLhs node) {
		super.outAVarLhs(node);
		lhsVar = node.getVarname().getText();
		Lhs = getVariableValue(lhsVar);
	}
	
	/**
	 * Uses ExprValue.equals, which is compareTo returning 0, so mixed types can match: int 5
	 * equals string "5", and boolean true equals any nonzero number. A missing operand gives
	 * false.
	 */
	public void outACsEqualsCond(ACsEqualsCond node) {
		super.outACsEqualsCond(node);

		if ((Rhs != null) && (Lhs != null))
		{
			result = Lhs.equals(Rhs);
		} else {
			result = false;
		}
	}

	/**
	 * Case is ignored only when both operands are strings; other type pairs compare as in
	 * outACsEqualsCond.
	 */
	public void outACiEqualsCond(ACiEqualsCond node) {
		super.outACiEqualsCond(node);

		if ((Rhs != null) && (Lhs != null))
			result = Lhs.equalsIgnoreCase(Rhs);
		else
			result = false;
	}

	public void outAStartEqualsCond(AStartEqualsCond node) {
		super.outAStartEqualsCond(node);
		// Prefix test with no type conversion: a non-string operand on either side gives false.
		// For example "report.pdf" starts with "rep" is true.
		if ((Rhs != null) && (Lhs != null))
		{
		    // We can only do this operation if both types are strings
		    if (	 Lhs.vType == Lhs.VAL_STRING 
                     && Rhs.vType == Rhs.VAL_STRING )
		    {
				result = Lhs.sVal.startsWith(Rhs.sVal);
		    }
		    else
		    {
				 result = false;
		    }

		} else {
			result = false;
		}
		return;
	}

	public void outAEndEqualsCond(AEndEqualsCond node) {
		super.outAEndEqualsCond(node);
		// Suffix counterpart: "report.pdf" ends with ".pdf" is true, but int 12 against string "2"
		// is false because types are not converted.
		if ((Rhs != null) && (Lhs != null))
		{
		    // We can only do this operation if both types are strings
		    if (	 Lhs.vType == Lhs.VAL_STRING 
                     && Rhs.vType == Rhs.VAL_STRING )
		    {
				result = Lhs.sVal.endsWith(Rhs.sVal);		    
		    }
			else
		    {
				result = false;
		    }

		} else {
			result = false;
		}
		return;
	}

	public void outALengthCond(ALengthCond node)
	{
		super.outALengthCond(node);

		if ((Lhs != null) && (Rhs != null))
		{
		    int scomp = 0;
		    
		    // cond was set by outACondition on the operator child, which is visited before this
		    // method; ~= skips compareTo and uses case-insensitive equality instead.
		    if( !cond.equals("~=")) {
			scomp = Lhs.compareTo(Rhs);		        
		    }
		    
		    // Maps the sign of compareTo onto the operator. With Lhs int 5 and Rhs string "10",
		    // the string parses to 10 and gives -1, so < is true. A failed parse, as with "abc"
		    // against an int, makes compareTo return 1, so > and != come out true and == false.
		    // Unrecognised operator text yields false.
		    if(cond.equals("==") || cond.equals("=")) result = ( scomp == 0 );
		    else if (cond.equals("~=")) result = Lhs.equalsIgnoreCase(Rhs);
		    else if (cond.equals(">=")) result = ( scomp >= 0 );
		    else if (cond.equals("<=")) result = ( scomp <= 0 );
		    else if (cond.equals(">")) result = ( scomp > 0 );
		    else if (cond.equals("<")) result = ( scomp < 0 );
		    else if (cond.equals("!=") || cond.equals("<>")) result = ( scomp != 0 );
		    else result = false;
		}
		else
		{
			result = false;
		}
	}

	public void outAAndRelop(AAndRelop node)
	{
		super.outAAndRelop(node);
		// outARelRight reads this flag once all its children, this relop included, have been
		// visited.
		relOpIsAnd = true;
	}

	public void outAOrRelop(AOrRelop node)
	{
		super.outAOrRelop(node);
		relOpIsAnd = false;
	}

	public void outACondition(ACondition node)
	{
		super.outACondition(node);
		// Keeps the operator text, such as >= or ~=, for outALengthCond.
		cond = node.getConditions().getText();
	}

	public void outALengthFunction(ALengthFunction node)
	{
		super.outALengthFunction(node);

		// Replaces Lhs with its length, so "hello" becomes int 5; a null or non-string operand
		// becomes 0.
		if( Lhs != null && Lhs.vType == Lhs.VAL_STRING ) {
			Lhs = new ExprValue(Lhs.sVal.length());
		}
		else {
			Lhs = ZERO;
		}
	}
	
	public void outATrimFunction(ATrimFunction node)
	{
		// A missing or non-string operand becomes the empty string, so later string tests see ""
		// rather than null; upper and lower below follow the same rule.
		if( Lhs != null && Lhs.vType == Lhs.VAL_STRING ) {
		    Lhs = new ExprValue(Lhs.sVal.trim());
		} else {
			Lhs = EMPTY;
		}
	}
	
	public void outAUpperFunction(AUpperFunction node)
	{
		if( Lhs != null && Lhs.vType == Lhs.VAL_STRING ) {
		    Lhs = new ExprValue(Lhs.sVal.toUpperCase());
		} else {
			Lhs = EMPTY;
		}
	}
	
	public void outALowerFunction(ALowerFunction node)
	{
		if( Lhs != null && Lhs.vType == Lhs.VAL_STRING ) {
		    Lhs = new ExprValue(Lhs.sVal.toLowerCase());
		} else {
			Lhs = EMPTY;
		}
	}
	
	public void outAFunctionBaseCond(AFunctionBaseCond node)
	{
		super.outAFunctionBaseCond(node);

		// A function result counts as true only when it equals TRUE under ExprValue rules: boolean
		// true, any nonzero number, or the string true in any case.
		if( Lhs.equals(TRUE) )
			result = true;
		else
			result = false;
	}

	public void outAVarBaseCond(AVarBaseCond node)
	{
		super.outAVarBaseCond(node);
		lhsVar = node.getVarname().getText();
		Lhs = getVariableValue(lhsVar);
		// A missing value is replaced by EMPTY, which does not equal TRUE, so an unknown variable
		// evaluates to false.
		if (Lhs == null )
			Lhs = EMPTY;
		if( Lhs.equals(TRUE) )
			result = true;
		else
			result = false;
	}

	public void outAParmFunctionLhs(AParmFunctionLhs node) {
		super.outAParmFunctionLhs(node);

		// Computes lastIndexOf or indexOf of Rhs within Lhs, as chosen by bIsLastIndex. For
		// example "a.b.c" searched for "." gives 1 for indexof and 3 for lastindexof; no match, or
		// a non-string side, gives -1.
		if( bIsLastIndex )	{
			if( Lhs != null && Rhs != null && Lhs.vType == Lhs.VAL_STRING  && Rhs.vType == Rhs.VAL_STRING ) {
			    Lhs = new ExprValue(Lhs.sVal.lastIndexOf(Rhs.sVal));
			}
			else {
				Lhs = NEGATIVE;
			}
		}
		else {
			if( Lhs != null && Rhs != null && Lhs.vType == Lhs.VAL_STRING  && Rhs.vType == Rhs.VAL_STRING ) {
			    Lhs = new ExprValue(Lhs.sVal.indexOf(Rhs.sVal));
			}
			else {
				Lhs = NEGATIVE;
			}
		}
	}

	public void outAIndexofFunctionParam(AIndexofFunctionParam node)
	{
		super.outAIndexofFunctionParam(node);
		bIsLastIndex = false;
	}

	public void outALastindexofFunctionParam(ALastindexofFunctionParam node)
	{
		super.outALastindexofFunctionParam(node);
		bIsLastIndex = true;
	}

	/**
	 * Parenthesis management:
	 */
	
	public void inAParParCond(AParParCond node)
	{
		// Saves the outer bLhs and relOpIsAnd before the bracketed condition runs, because its own
		// rel expressions overwrite both; outAParParCond restores them afterwards.
		pushLhs();
	}

	public void outAParParCond(AParParCond node)
	{
		popLhs();
	}

	/**
	 * Holds two Boolean entries per open bracket, so nested brackets stack and each in must be
	 * matched by an out.
	 */
	private Stack lhsStack = new Stack();

	void pushLhs() 
	{
		// Pushed as bLhs then relOpIsAnd, so popLhs must pop them in the reverse order.
		lhsStack.push(new Boolean(bLhs));
		lhsStack.push(new Boolean(relOpIsAnd));
	}

	void popLhs()
	{
		
		relOpIsAnd = ((Boolean) lhsStack.pop()).booleanValue();
		bLhs = ((Boolean) lhsStack.pop()).booleanValue();
	}

}
