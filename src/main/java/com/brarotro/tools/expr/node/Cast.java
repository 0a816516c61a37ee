/*
 * Single-method contract that takes an object and returns it checked or adapted.
 */
package com.brarotro.tools.expr.node;

public interface Cast
{
    Object cast(Object o);
}
