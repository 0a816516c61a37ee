/*
 * Tree node holding a single PRelExpr child and keeping that child's parent link in step with the
 * field. The constructor and replaceChild both route through setRelExpr, so re-parenting happens
 * in one place; clone rebuilds the node around cloneNode of the child.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class ARBoolCond extends PBoolCond
{
    private PRelExpr _relExpr_;

    public ARBoolCond()
    {
        // Constructor
    }

    public ARBoolCond(
        @SuppressWarnings("hiding") PRelExpr _relExpr_)
    {
        // Constructor
        setRelExpr(_relExpr_);

    }

    @Override
    public Object clone()
    {
        return new ARBoolCond(
            (PRelExpr) cloneNode(this._relExpr_));
    }

    /**
     * Throws ClassCastException when sw is not an Analysis.
     */
    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseARBoolCond(this);
    }

    public PRelExpr getRelExpr()
    {
        return this._relExpr_;
    }

    /**
     * Releases the old child first, then detaches the new node from any other parent, so moving an
     * ARelExpr here from another ARBoolCond leaves that node's field null.
     */
    public void setRelExpr(PRelExpr node)
    {
        if(this._relExpr_ != null)
        {
            this._relExpr_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._relExpr_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._relExpr_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._relExpr_ == child)
        {
            this._relExpr_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._relExpr_ == oldChild)
        {
            setRelExpr((PRelExpr) newChild);
            return;
        }

    }
}
