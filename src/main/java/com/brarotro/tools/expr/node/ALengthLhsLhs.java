/*
 * PLhs variant that holds a single PFunctionLhs child, assigned through setFunctionLhs so the
 * child's parent link and this node's field stay in step.
 */
package com.brarotro.tools.expr.node;

public final class ALengthLhsLhs extends PLhs
{
    private PFunctionLhs _functionLhs_;

    public ALengthLhsLhs ()
    {
    }

    public ALengthLhsLhs (
        PFunctionLhs _functionLhs_)
    {
        setFunctionLhs(_functionLhs_);

    }

    public Object clone()
    {
        return new ALengthLhsLhs (
            (PFunctionLhs) cloneNode(this._functionLhs_));
    }

    /**
     * The switch is cast to Analysis before dispatch, so sw must implement it.
     */
    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseALengthLhsLhs(this);
    }

    public PFunctionLhs getFunctionLhs()
    {
        return this._functionLhs_;
    }

    /**
     * Example: setFunctionLhs(f) where f is the child of an AFunctionBaseCond first makes that
     * node null its field, then sets f's parent to this node.
     */
    public void setFunctionLhs(PFunctionLhs node)
    {
        if(this._functionLhs_ != null)
        {
            this._functionLhs_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._functionLhs_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._functionLhs_);
    }

    /**
     * Removal is by reference and silent when the child does not match.
     */
    void removeChild(Node child)
    {
        if(this._functionLhs_ == child)
        {
            this._functionLhs_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._functionLhs_ == oldChild)
        {
            setFunctionLhs((PFunctionLhs) newChild);
            return;
        }

    }
}
