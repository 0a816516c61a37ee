package com.brarotro.tools.expr;

/**
 * A SmartValueFetcher is used to provide expressionparser performance benefits.
 * If an object implements this interface, the ExpressionParser will call
 * <code>startEvaluation()</code> and <code>endEvaluation()</code> prior to and following
 * evaluation of an expression and call <code>preloadUnderlyingData()</code> before
 * evaluation.  Concrete implementations of SmartValueFetchers can maintain caches
 * in a thread safe fashion and multiplex value requests based on the presence or absence of a boundary
 * setup by <code>startEvaluation() ... endEvaluation()</code>
 * 
 */
public interface SmartValueFetcher extends ValueFetcher {
    /**
     * Called prior to beginning an evaluation of a given conditionExpression.
     */
    public void startEvaluation(String conditionExpression);
    
    /**
     * Called when evaluation of a given conditionExpression is complete.
     */
    public void endEvaluation(String conditionExpression);
    
    /**
     * Called before evaluation so that underlying data needed for the
     * conditionExpression can be loaded and cached.
     */
    public void preloadUnderlyingData(String conditionExpression);
}
