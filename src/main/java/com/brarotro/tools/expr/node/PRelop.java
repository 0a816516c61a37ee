package com.brarotro.tools.expr.node;

/**
 * Abstract base type; it declares nothing beyond what Node has.
 */
public abstract class PRelop extends Node
{
    // Empty body
}
