package com.brarotro.tools.expr.node;

/**
 * Abstract base for ARealRhs, AStrRhs and AVarRhs; it has no members.
 */
public abstract class PRhs extends Node
{
     // Empty body
}
