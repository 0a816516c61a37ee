package com.brarotro.tools.expr;

/**
 * This class is responsible for fetching values. This interface needs to be
 * utilized by the concrete class that is going to do the fetching. Implement one
 * such value fetcher overriding this method and use that to instantiate
 * EvalAdapter.
 */
public interface ValueFetcher
{
    
    /**
     * The getVariableValue method is provided with a String variable name for whom the
     * ExprValue is to be fetched. The ExprValue is a very rudimentary implementation that
     * wraps an object that should provide an invokable compareTo. This method
     * needs to be overridden with a concrete implementation
     */
    public ExprValue getVariableValue(String var);

}
