/*
 * Contract for objects that take a Switch through a single apply method.
 */
package com.brarotro.tools.expr.node;

public interface Switchable
{
    void apply(Switch sw);
}
