package com.brarotro.tools.expr.node;

/**
 * Abstract base for ASString; it adds nothing to Node.
 */
public abstract class PString extends Node
{
    // Empty body
}
