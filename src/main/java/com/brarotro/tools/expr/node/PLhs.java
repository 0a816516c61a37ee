package com.brarotro.tools.expr.node;

/**
 * Abstract base for AVarLhsLhs; it adds nothing to Node.
 */
public abstract class PLhs extends Node
{
     // Empty body

}
