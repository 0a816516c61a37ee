package com.brarotro.tools.expr.node;

/**
 * Abstract base for ARBoolCond; it adds nothing to Node.
 */
public abstract class PBoolCond extends Node
{
    // Empty body
}
