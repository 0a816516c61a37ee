/*
 * Singleton Cast, reached through instance, that returns every argument unchanged, null included.
 */
package com.brarotro.tools.expr.node;

public class NoCast implements Cast
{
    public static final NoCast instance = new NoCast();

    private NoCast() {}

    @Override
    public Object cast(
        Object o)
    {
        return o;
    }
}
