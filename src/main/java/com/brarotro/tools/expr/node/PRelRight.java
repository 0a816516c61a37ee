package com.brarotro.tools.expr.node;

/**
 * Element type of ARelExpr's list, enforced by RelRight_Cast's cast.
 */
public abstract class PRelRight extends Node
{
    // Empty body
}
