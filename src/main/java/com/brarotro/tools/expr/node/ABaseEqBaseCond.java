/*
 * PBaseCond variant that wraps one PEqualsCond child, with each assignment of that child going
 * through setEqualsCond so the parent pointers stay consistent.
 */
package com.brarotro.tools.expr.node;

public final class ABaseEqBaseCond extends PBaseCond
{
    private PEqualsCond _equalsCond_;

    public ABaseEqBaseCond ()
    {
    }

    public ABaseEqBaseCond (
        PEqualsCond _equalsCond_)
    {
        setEqualsCond(_equalsCond_);

    }

    /**
     * Builds the new node from cloneNode of the child, passed through the constructor's setter,
     * which makes the new node that result's parent.
     */
    public Object clone()
    {
        return new ABaseEqBaseCond (
            (PEqualsCond) cloneNode(this._equalsCond_));
    }

    /**
     * Dispatches to caseABaseEqBaseCond after casting sw to Analysis, so sw must implement
     * Analysis.
     */
    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseABaseEqBaseCond(this);
    }

    public PEqualsCond getEqualsCond()
    {
        return this._equalsCond_;
    }

    public void setEqualsCond(PEqualsCond node)
    {
        if(this._equalsCond_ != null)
        {
            this._equalsCond_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._equalsCond_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._equalsCond_);
    }

    /**
     * Identity comparison; after removal getEqualsCond returns null.
     */
    void removeChild(Node child)
    {
        if(this._equalsCond_ == child)
        {
            this._equalsCond_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._equalsCond_ == oldChild)
        {
            setEqualsCond((PEqualsCond) newChild);
            return;
        }

    }
}
