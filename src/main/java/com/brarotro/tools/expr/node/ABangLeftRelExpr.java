/*
 * PLeftRelExpr variant wrapping a single PBangCond child; the setter keeps the parent link in step
 * with the field, and the constructor, clone and replaceChild all go through that setter.
 */
package com.brarotro.tools.expr.node;

public final class ABangLeftRelExpr extends PLeftRelExpr
{
    private PBangCond _bangCond_;

    public ABangLeftRelExpr ()
    {
    }

    public ABangLeftRelExpr (
        PBangCond _bangCond_)
    {
        setBangCond(_bangCond_);

    }

    /**
     * The result of cloneNode is handed to the constructor, whose setter makes the new node its
     * parent.
     */
    public Object clone()
    {
        return new ABangLeftRelExpr (
            (PBangCond) cloneNode(this._bangCond_));
    }

    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseABangLeftRelExpr(this);
    }

    public PBangCond getBangCond()
    {
        return this._bangCond_;
    }

    public void setBangCond(PBangCond node)
    {
        if(this._bangCond_ != null)
        {
            this._bangCond_.parent(null);
        }

        if(node != null)
        {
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
     * Matches by reference, not equals; a node that is not the current child is silently ignored.
     */
    void removeChild(Node child)
    {
        if(this._bangCond_ == child)
        {
            this._bangCond_ = null;
            return;
        }

    }

    /**
     * Replacing via the setter detaches oldChild and reparents newChild; a newChild that is not a
     * PBangCond throws ClassCastException.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._bangCond_ == oldChild)
        {
            setBangCond((PBangCond) newChild);
            return;
        }

    }
}
