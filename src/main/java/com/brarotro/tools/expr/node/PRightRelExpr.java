package com.brarotro.tools.expr.node;

/**
 * Abstract base for ARightRightRelExpr; it adds nothing to Node.
 */
public abstract class PRightRelExpr extends Node
{
    // Empty body
}
