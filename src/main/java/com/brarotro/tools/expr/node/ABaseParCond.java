/*
 * PParCond variant wrapping one PBaseCond child, with setBaseCond keeping the field and the
 * child's parent pointer in step.
 */
package com.brarotro.tools.expr.node;

public final class ABaseParCond extends PParCond
{
    private PBaseCond _baseCond_;

    public ABaseParCond ()
    {
    }

    public ABaseParCond (
        PBaseCond _baseCond_)
    {
        setBaseCond(_baseCond_);

    }

    public Object clone()
    {
        return new ABaseParCond (
            (PBaseCond) cloneNode(this._baseCond_));
    }

    /**
     * The sw argument must be an Analysis, else the cast throws ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseABaseParCond(this);
    }

    public PBaseCond getBaseCond()
    {
        return this._baseCond_;
    }

    /**
     * The old child is released before the new one is attached, so reassigning the same node
     * detaches it and then reattaches it to this node.
     */
    public void setBaseCond(PBaseCond node)
    {
        if(this._baseCond_ != null)
        {
            this._baseCond_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._baseCond_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._baseCond_);
    }

    void removeChild(Node child)
    {
        if(this._baseCond_ == child)
        {
            this._baseCond_ = null;
            return;
        }

    }

    /**
     * Does nothing if oldChild is not the current child.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._baseCond_ == oldChild)
        {
            setBaseCond((PBaseCond) newChild);
            return;
        }

    }
}
