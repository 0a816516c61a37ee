package com.brarotro.tools.expr.node;

/**
 * Abstract base for ARoot; it adds nothing to Node.
 */
public abstract class PRoot extends Node
{
    // Empty body
}
