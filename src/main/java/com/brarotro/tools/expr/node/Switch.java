package com.brarotro.tools.expr.node;

/**
 * Marker type with no methods; apply methods cast it to Analysis.
 */
public interface Switch
{
    // Empty body
}
