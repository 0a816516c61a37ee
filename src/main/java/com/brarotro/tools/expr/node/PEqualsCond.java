package com.brarotro.tools.expr.node;

/**
 * Abstract base type; it declares nothing beyond what Node has.
 */
public abstract class PEqualsCond extends Node
{
    // Empty body
}
