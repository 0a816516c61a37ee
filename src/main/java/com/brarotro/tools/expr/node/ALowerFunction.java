/*
 * PFunction variant whose only child is a TTolowercase token; setTolowercase attaches it and keeps
 * its parent pointer on this node, and clone and replaceChild reuse that setter.
 */
package com.brarotro.tools.expr.node;

public final class ALowerFunction extends PFunction
{
    private TTolowercase _tolowercase_;

    public ALowerFunction ()
    {
    }

    public ALowerFunction (
        TTolowercase _tolowercase_)
    {
        setTolowercase(_tolowercase_);

    }

    /**
     * The constructor receives the result of cloneNode, so the new node becomes its parent.
     */
    public Object clone()
    {
        return new ALowerFunction (
            (TTolowercase) cloneNode(this._tolowercase_));
    }

    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseALowerFunction(this);
    }

    public TTolowercase getTolowercase()
    {
        return this._tolowercase_;
    }

    public void setTolowercase(TTolowercase node)
    {
        // Clearing the outgoing token's parent first avoids leaving it pointing at a node that no
        // longer holds it.
        if(this._tolowercase_ != null)
        {
            this._tolowercase_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._tolowercase_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._tolowercase_);
    }

    /**
     * Only the field is nulled; the token's own parent reference is left as it was.
     */
    void removeChild(Node child)
    {
        if(this._tolowercase_ == child)
        {
            this._tolowercase_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._tolowercase_ == oldChild)
        {
            setTolowercase((TTolowercase) newChild);
            return;
        }

    }
}
