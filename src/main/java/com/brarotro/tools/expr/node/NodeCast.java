/*
 * Singleton Cast returning its argument as a Node; non-nodes throw ClassCastException, null passes
 * through.
 */
package com.brarotro.tools.expr.node;

public class NodeCast implements Cast
{
    public static final NodeCast instance = new NodeCast();

    private NodeCast() {}

    @Override
    public Object cast(
        Object o)
    {
        return (Node) o;
    }
}
