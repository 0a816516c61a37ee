package com.brarotro.tools.expr.node;

/**
 * Chain type that ARelExpr's constructor unpacks into its PRelRight list.
 */
public abstract class XPRelRight extends Node
{
    // Empty body
}
