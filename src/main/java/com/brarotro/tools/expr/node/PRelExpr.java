package com.brarotro.tools.expr.node;

/**
 * Abstract base for ARelExpr; it adds nothing to Node.
 */
public abstract class PRelExpr extends Node
{
    // Empty body
}
