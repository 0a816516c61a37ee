package com.brarotro.tools.expr.node;

/**
 * Abstract type of the child held by ARightRightRelExpr.
 */
public abstract class PParCond extends Node
{
    // Empty body
}
