/*
 * Parses condition text into a syntax tree, caches the tree by its exact text, and evaluates it
 * with a fresh EvalAdapter over the caller's ValueFetcher. Both entry points share one cache and
 * the class-object lock, so evaluations run one at a time. A SmartValueFetcher is preloaded first,
 * then bracketed by startEvaluation and endEvaluation around the traversal.
 */
package com.brarotro.tools.expr;

import com.brarotro.tools.expr.lexer.Lexer;
import com.brarotro.tools.expr.lexer.LexerException;
import com.brarotro.tools.expr.node.Start;
import com.brarotro.tools.expr.parser.Parser;
import com.brarotro.tools.expr.parser.ParserException;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * This class has static methods that parse expressions and evaluate
 * them with instances of EvalAdapter.
 */
public final class ExpressionParser
{
    private static Category log =
        Category.getInstance(ExpressionParser.class);

    /**
     * Maps condition text to its parsed Start tree and is only touched under the
     * ExpressionParser.class lock. Keys are exact strings, so "a==1" and "a == 1" are parsed and
     * stored separately.
     */
    private static HashMap parsedConditions = new HashMap();
    
	/**
	 * Method that takes in a condition and a value fetcher and returns back
	 * a result by checking the condition against the fetched values
	 */
	public static boolean evaluateExpression(String condition, ValueFetcher fetcher )
		throws ParserException,
		LexerException,
		IOException, Exception
	{
	    EvalAdapter anal = null;
	    try {
		Start start = null;
		synchronized( ExpressionParser.class ) {
		    start = (Start) parsedConditions.get(condition);
		}
		if( start == null) {
		    // Parsing runs outside the lock, so two threads may parse the same new text, and the
		    // later put replaces the earlier tree.
		    PushbackReader r = new PushbackReader(new StringReader(condition), 100);
		    Lexer lex = new Lexer(r);
		    Parser parse = new Parser(lex);
		    start = parse.parse();
		    synchronized (ExpressionParser.class) {
			parsedConditions.put(condition, start);
		    }
		}

		// Preloading runs before the lock is taken, so it can overlap other evaluations.
		if( fetcher instanceof SmartValueFetcher ) 
		    ( (SmartValueFetcher) fetcher ).preloadUnderlyingData(condition);
		
		// The cached tree is shared, and the traversal with its start/end bracket runs under the
		// class lock; endEvaluation is still called from the finally block when apply throws.
		synchronized( ExpressionParser.class ) { 
		    if( fetcher instanceof SmartValueFetcher ) 
			( (SmartValueFetcher) fetcher ).startEvaluation(condition);
		    try {
			anal = new EvalAdapter(fetcher);
			start.apply(anal);
		    }
		    finally {
			if( fetcher instanceof SmartValueFetcher ) 
			    ( (SmartValueFetcher) fetcher ).endEvaluation(condition);
		    }
		}

		return anal.result;
	    }
	    catch( Exception e ) {
		// A null adapter means the failure came before evaluation began, from lexing, parsing or
		// preloading, so no position can be given.
		if( anal == null )
		    throw new Exception("Parser Error in '" + condition + "': " + e.getMessage());
		log.error(e.getMessage(), e);
		throw new Exception("Parser Error '" + condition + "' at: " + anal.pos + "\n" + e.getMessage());
	    }
	}

    /**
	 * Method that takes in an expression and a value fetcher, applies the
	 * evaluator to the expression and returns the evaluator's string form
	 */
	public static synchronized String evaluateExpressionToString( String expr, ValueFetcher fetcher)
		throws ParserException,
		LexerException,
		IOException, Exception
	{
	    EvalAdapter anal = null;
	    try {
		Start start = (Start) parsedConditions.get(expr);
		if( start == null) {
		    PushbackReader r = new PushbackReader(new StringReader(expr), 100);
		    Lexer lex = new Lexer(r);
		    Parser parse = new Parser(lex);
		    start = parse.parse();
		    parsedConditions.put(expr, start);
		}

		if( fetcher instanceof SmartValueFetcher ) {
		    ( (SmartValueFetcher) fetcher ).preloadUnderlyingData(expr);
		    ( (SmartValueFetcher) fetcher ).startEvaluation(expr);
		}
		try {
		    anal = new EvalAdapter(fetcher);
		    start.apply(anal);
		}
		finally {
		    if( fetcher instanceof SmartValueFetcher ) 
			( (SmartValueFetcher) fetcher ).endEvaluation(expr);
		}
		// Returns the boolean outcome as the text "true" or "false".
		return String.valueOf(anal.result);
	    }
	    catch( Exception e ) {
		if( anal == null )
		    throw new Exception("Parser Error in '" + expr + "': " + e.getMessage());
		log.error(e.getMessage(), e);
		throw new Exception("Parser Error '" + expr + "' at: " + anal.pos + "\n" + e.getMessage());
	    }
	}

}
