package com.brarotro.tools.expr.node;

/**
 * Abstract base for AVarLhs; it adds nothing to Node.
 */
public abstract class PVarLhs extends Node
{
    // Empty body
}
