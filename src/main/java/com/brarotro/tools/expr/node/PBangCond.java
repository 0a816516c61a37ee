/*
 * Abstract Node subtype with no members, usable only as a common type.
 */
package com.brarotro.tools.expr.node;

@SuppressWarnings("nls")
public abstract class PBangCond extends Node
{
    // Empty body
}
