/*
 * PLeftRelExpr variant wrapping one PParCond child, held through setParCond so the child's parent
 * pointer matches the field.
 */
package com.brarotro.tools.expr.node;

public final class ALeftLeftRelExpr extends PLeftRelExpr
{
    private PParCond _parCond_;

    public ALeftLeftRelExpr ()
    {
    }

    public ALeftLeftRelExpr (
        PParCond _parCond_)
    {
        setParCond(_parCond_);

    }

    /**
     * The result of cloneNode goes through the constructor's setter, making the new node its
     * parent.
     */
    public Object clone()
    {
        return new ALeftLeftRelExpr (
            (PParCond) cloneNode(this._parCond_));
    }

    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseALeftLeftRelExpr(this);
    }

    public PParCond getParCond()
    {
        return this._parCond_;
    }

    public void setParCond(PParCond node)
    {
        if(this._parCond_ != null)
        {
            this._parCond_.parent(null);
        }

        // With null, the old child is detached and the field is cleared; nothing else happens.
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

    public String toString()
    {
        return ""
            + toString(this._parCond_);
    }

    void removeChild(Node child)
    {
        if(this._parCond_ == child)
        {
            this._parCond_ = null;
            return;
        }

    }

    /**
     * Works by identity; a newChild that is not a PParCond throws ClassCastException before any
     * change.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._parCond_ == oldChild)
        {
            setParCond((PParCond) newChild);
            return;
        }

    }
}
