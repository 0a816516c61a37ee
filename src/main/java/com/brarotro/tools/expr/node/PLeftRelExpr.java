package com.brarotro.tools.expr.node;

/**
 * Abstract type of the left part held by ARelExpr.
 */
public abstract class PLeftRelExpr extends Node
{
    // Empty body
}
