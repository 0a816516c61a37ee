/*
 * PFunctionParam variant carrying one TLastindexof token; the constructor, clone and replaceChild
 * attach it through setLastindexof, which keeps the token's parent link pointing at this node.
 */
package com.brarotro.tools.expr.node;

public final class ALastindexofFunctionParam extends PFunctionParam
{
    private TLastindexof _lastindexof_;

    public ALastindexofFunctionParam ()
    {
    }

    public ALastindexofFunctionParam (
        TLastindexof _lastindexof_)
    {
        setLastindexof(_lastindexof_);

    }

    public Object clone()
    {
        return new ALastindexofFunctionParam (
            (TLastindexof) cloneNode(this._lastindexof_));
    }

    /**
     * Casts sw to Analysis and calls caseALastindexofFunctionParam; a Switch that is not an
     * Analysis throws ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseALastindexofFunctionParam(this);
    }

    public TLastindexof getLastindexof()
    {
        return this._lastindexof_;
    }

    public void setLastindexof(TLastindexof node)
    {
        // Release the current token first so that, after a swap, only the new token names this
        // node as parent.
        if(this._lastindexof_ != null)
        {
            this._lastindexof_.parent(null);
        }

        if(node != null)
        {
            // Pulling the token from its previous parent keeps it from being referenced by two
            // nodes at once.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._lastindexof_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._lastindexof_);
    }

    void removeChild(Node child)
    {
        if(this._lastindexof_ == child)
        {
            this._lastindexof_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._lastindexof_ == oldChild)
        {
            setLastindexof((TLastindexof) newChild);
            return;
        }

    }
}
