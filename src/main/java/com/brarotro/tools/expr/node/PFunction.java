package com.brarotro.tools.expr.node;

/**
 * Abstract base for ATrimFunction and AUpperFunction; it adds no members.
 */
public abstract class PFunction extends Node
{
    // Empty body
}
