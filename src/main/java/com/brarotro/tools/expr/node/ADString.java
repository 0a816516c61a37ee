/*
 * PString variant holding one TDstring token as its only child, with setDstring keeping the
 * token's parent pointer on this node.
 */
package com.brarotro.tools.expr.node;

public final class ADString extends PString
{
    private TDstring _dstring_;

    public ADString ()
    {
    }

    public ADString (
        TDstring _dstring_)
    {
        setDstring(_dstring_);

    }

    public Object clone()
    {
        return new ADString (
            (TDstring) cloneNode(this._dstring_));
    }

    /**
     * Double dispatch: the analysis receives this node via caseADString after sw is cast to
     * Analysis.
     */
    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseADString(this);
    }

    public TDstring getDstring()
    {
        return this._dstring_;
    }

    /**
     * Detaching the previous token first keeps it from still reporting this node as its parent
     * after replacement.
     */
    public void setDstring(TDstring node)
    {
        if(this._dstring_ != null)
        {
            this._dstring_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._dstring_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._dstring_);
    }

    void removeChild(Node child)
    {
        if(this._dstring_ == child)
        {
            this._dstring_ = null;
            return;
        }

    }

    /**
     * Replaces by identity through setDstring; a newChild that is not a TDstring throws
     * ClassCastException.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._dstring_ == oldChild)
        {
            setDstring((TDstring) newChild);
            return;
        }

    }
}
