/*
 * PRightRelExpr variant that owns a single PParCond child. setParCond keeps the child's parent
 * link and the field in step, and the constructor, replaceChild and clone all pass through it;
 * toString renders just the child.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class ARightRightRelExpr extends PRightRelExpr
{
    private PParCond _parCond_;

    public ARightRightRelExpr()
    {
        // Constructor
    }

    public ARightRightRelExpr(
        @SuppressWarnings("hiding") PParCond _parCond_)
    {
        // Constructor
        setParCond(_parCond_);

    }

    @Override
    public Object clone()
    {
        return new ARightRightRelExpr(
            (PParCond) cloneNode(this._parCond_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseARightRightRelExpr(this);
    }

    public PParCond getParCond()
    {
        return this._parCond_;
    }

    /**
     * Clearing the old child's parent before adopting the new one means the replaced node ends up
     * detached, with parent() null.
     */
    public void setParCond(PParCond node)
    {
        if(this._parCond_ != null)
        {
            this._parCond_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._parCond_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._parCond_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._parCond_ == child)
        {
            this._parCond_ = null;
            return;
        }

    }

    /**
     * Identity match only: a different but equal node is ignored, and a null newChild leaves the
     * field null.
     */
    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._parCond_ == oldChild)
        {
            setParCond((PParCond) newChild);
            return;
        }

    }
}
