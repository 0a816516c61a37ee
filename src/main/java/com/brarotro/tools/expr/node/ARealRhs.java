/*
 * PRhs variant wrapping one TRealnumber token, with setRealnumber as the single place where the
 * token's parent link changes. The token-taking constructor, clone and replaceChild all go through
 * it, and apply dispatches to the Analysis case for this node.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class ARealRhs extends PRhs
{
    private TRealnumber _realnumber_;

    public ARealRhs()
    {
        // Constructor
    }

    public ARealRhs(
        @SuppressWarnings("hiding") TRealnumber _realnumber_)
    {
        // Constructor
        setRealnumber(_realnumber_);

    }

    @Override
    public Object clone()
    {
        return new ARealRhs(
            (TRealnumber) cloneNode(this._realnumber_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseARealRhs(this);
    }

    public TRealnumber getRealnumber()
    {
        return this._realnumber_;
    }

    /**
     * A null node just clears the field after the old token's parent is reset; a non-null token
     * already under another node is first removed there, so it never has two owners.
     */
    public void setRealnumber(TRealnumber node)
    {
        if(this._realnumber_ != null)
        {
            this._realnumber_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._realnumber_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._realnumber_);
    }

    /**
     * Leaves the child's parent as is; callers such as the setters reset it right after.
     */
    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._realnumber_ == child)
        {
            this._realnumber_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._realnumber_ == oldChild)
        {
            setRealnumber((TRealnumber) newChild);
            return;
        }

    }
}
