/*
 * PRightRelExpr variant holding one PBangCond child whose parent pointer setBangCond keeps aimed
 * at this node.
 */
package com.brarotro.tools.expr.node;

public final class ABangRightRelExpr extends PRightRelExpr
{
    private PBangCond _bangCond_;

    public ABangRightRelExpr ()
    {
    }

    public ABangRightRelExpr (
        PBangCond _bangCond_)
    {
        setBangCond(_bangCond_);

    }

    public Object clone()
    {
        return new ABangRightRelExpr (
            (PBangCond) cloneNode(this._bangCond_));
    }

    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseABangRightRelExpr(this);
    }

    public PBangCond getBangCond()
    {
        return this._bangCond_;
    }

    /**
     * Passing null empties the slot and only detaches the old child.
     */
    public void setBangCond(PBangCond node)
    {
        if(this._bangCond_ != null)
        {
            this._bangCond_.parent(null);
        }

        if(node != null)
        {
            // If the node sits under another parent, that parent drops it first, so moving a
            // subtree here leaves no stale reference behind.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._bangCond_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._bangCond_);
    }

    /**
     * Only clears the field; the removed child's parent link is left as is.
     */
    void removeChild(Node child)
    {
        if(this._bangCond_ == child)
        {
            this._bangCond_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._bangCond_ == oldChild)
        {
            setBangCond((PBangCond) newChild);
            return;
        }

    }
}
