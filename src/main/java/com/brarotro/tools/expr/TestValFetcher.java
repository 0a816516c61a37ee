package com.brarotro.tools.expr;

import java.util.HashMap;

/**
 * Basic ValueFetcher that allows variables to be specified
 */
public class TestValFetcher implements ValueFetcher {
    private HashMap varMap;

    public TestValFetcher( HashMap map ) {
        varMap = map;
    }
    
    /**
     * A name missing from the map yields an empty string, never null.
     */
    public ExprValue getVariableValue(String name) {
        Object val = varMap.get(name);
        // Values cannot be null
        if( null == val ) {
            return new ExprValue( "" );
        }
        
        // Every map value must be an ExprValue, or this throws ClassCastException.
        return (ExprValue) val;
    }
}
