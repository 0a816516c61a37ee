/*
 * PRhs variant whose only child is a PString, such as an ASString. Child changes all flow through
 * setString, which keeps the parent pointer and field consistent; clone copies via cloneNode and
 * apply hands the node to an Analysis.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class AStrRhs extends PRhs
{
    private PString _string_;

    public AStrRhs()
    {
        // Constructor
    }

    public AStrRhs(
        @SuppressWarnings("hiding") PString _string_)
    {
        // Constructor
        setString(_string_);

    }

    @Override
    public Object clone()
    {
        return new AStrRhs(
            (PString) cloneNode(this._string_));
    }

    /**
     * A Switch that is not an Analysis triggers ClassCastException.
     */
    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStrRhs(this);
    }

    public PString getString()
    {
        return this._string_;
    }

    /**
     * Moving an ASString here from another AStrRhs empties that node's field, since the string is
     * removed from its old parent before being linked to this one.
     */
    public void setString(PString node)
    {
        if(this._string_ != null)
        {
            this._string_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._string_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._string_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._string_ == child)
        {
            this._string_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._string_ == oldChild)
        {
            setString((PString) newChild);
            return;
        }

    }
}
