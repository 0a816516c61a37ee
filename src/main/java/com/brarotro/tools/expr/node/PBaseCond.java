package com.brarotro.tools.expr.node;

/**
 * Abstract base for AVarBaseCond; it adds nothing to Node.
 */
public abstract class PBaseCond extends Node
{
    // Empty body
}
