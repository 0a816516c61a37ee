/*
 * PBaseCond variant holding one TVarname token. setVarname is the one place that rewrites the
 * token's parent, and both the constructor and replaceChild go through it; clone produces a
 * separate node around cloneNode of the token.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class AVarBaseCond extends PBaseCond
{
    private TVarname _varname_;

    public AVarBaseCond()
    {
        // Constructor
    }

    public AVarBaseCond(
        @SuppressWarnings("hiding") TVarname _varname_)
    {
        // Constructor
        setVarname(_varname_);

    }

    @Override
    public Object clone()
    {
        return new AVarBaseCond(
            (TVarname) cloneNode(this._varname_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAVarBaseCond(this);
    }

    public TVarname getVarname()
    {
        return this._varname_;
    }

    /**
     * Reusing a TVarname that already sits in, say, an AVarLhs moves it: that AVarLhs loses its
     * field and the token's parent becomes this node.
     */
    public void setVarname(TVarname node)
    {
        if(this._varname_ != null)
        {
            this._varname_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._varname_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._varname_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._varname_ == child)
        {
            this._varname_ = null;
            return;
        }

    }

    /**
     * Matching is by reference, and a null newChild simply empties the field.
     */
    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._varname_ == oldChild)
        {
            setVarname((TVarname) newChild);
            return;
        }

    }
}
