/*
 * PLhs variant holding a single PVarLhs child, such as an AVarLhs. setVarLhs is the only place the
 * child's parent is written; the constructor and replaceChild reuse it, and clone builds a new
 * node around cloneNode of the child.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class AVarLhsLhs extends PLhs
{
    private PVarLhs _varLhs_;

    public AVarLhsLhs()
    {
        // Constructor
    }

    public AVarLhsLhs(
        @SuppressWarnings("hiding") PVarLhs _varLhs_)
    {
        // Constructor
        setVarLhs(_varLhs_);

    }

    @Override
    public Object clone()
    {
        return new AVarLhsLhs(
            (PVarLhs) cloneNode(this._varLhs_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAVarLhsLhs(this);
    }

    public PVarLhs getVarLhs()
    {
        return this._varLhs_;
    }

    /**
     * Taking an AVarLhs from another AVarLhsLhs empties that holder's field, because the child is
     * removed from its old parent before being claimed here.
     */
    public void setVarLhs(PVarLhs node)
    {
        if(this._varLhs_ != null)
        {
            this._varLhs_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._varLhs_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._varLhs_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._varLhs_ == child)
        {
            this._varLhs_ = null;
            return;
        }

    }

    /**
     * A replacement that is not a PVarLhs throws ClassCastException before anything changes.
     */
    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._varLhs_ == oldChild)
        {
            setVarLhs((PVarLhs) newChild);
            return;
        }

    }
}
