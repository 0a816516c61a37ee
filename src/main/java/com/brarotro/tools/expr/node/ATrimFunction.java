/*
 * PFunction variant holding a single TTrim token. The token's parent link changes only in setTrim,
 * which the constructor and replaceChild reuse; clone wraps cloneNode of the token in a new
 * ATrimFunction.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class ATrimFunction extends PFunction
{
    private TTrim _trim_;

    public ATrimFunction()
    {
        // Constructor
    }

    public ATrimFunction(
        @SuppressWarnings("hiding") TTrim _trim_)
    {
        // Constructor
        setTrim(_trim_);

    }

    /**
     * The copy owns its own token from cloneNode and becomes that token's parent through the
     * setter.
     */
    @Override
    public Object clone()
    {
        return new ATrimFunction(
            (TTrim) cloneNode(this._trim_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseATrimFunction(this);
    }

    public TTrim getTrim()
    {
        return this._trim_;
    }

    /**
     * Detaches the current token before storing the new one, so after replacement the old token
     * reports a null parent.
     */
    public void setTrim(TTrim node)
    {
        if(this._trim_ != null)
        {
            this._trim_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._trim_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._trim_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._trim_ == child)
        {
            this._trim_ = null;
            return;
        }

    }

    /**
     * newChild must be a TTrim or null; any other node type throws ClassCastException here.
     */
    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._trim_ == oldChild)
        {
            setTrim((TTrim) newChild);
            return;
        }

    }
}
