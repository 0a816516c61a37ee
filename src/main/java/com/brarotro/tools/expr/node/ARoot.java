/*
 * Node owning one PBoolCond child, with setBoolCond as the only place the child's parent link is
 * written. Constructing, cloning and replacing all route through that setter, and apply dispatches
 * to caseARoot on an Analysis.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class ARoot extends PRoot
{
    private PBoolCond _boolCond_;

    public ARoot()
    {
        // Constructor
    }

    public ARoot(
        @SuppressWarnings("hiding") PBoolCond _boolCond_)
    {
        // Constructor
        setBoolCond(_boolCond_);

    }

    /**
     * The copy gets its own child from cloneNode, and the setter makes the copy that child's
     * parent.
     */
    @Override
    public Object clone()
    {
        return new ARoot(
            (PBoolCond) cloneNode(this._boolCond_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseARoot(this);
    }

    public PBoolCond getBoolCond()
    {
        return this._boolCond_;
    }

    /**
     * Pulls a node already under another parent out of it before claiming it, so an ARBoolCond
     * moved here from another ARoot leaves that root's field null.
     */
    public void setBoolCond(PBoolCond node)
    {
        if(this._boolCond_ != null)
        {
            this._boolCond_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._boolCond_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._boolCond_);
    }

    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._boolCond_ == child)
        {
            this._boolCond_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._boolCond_ == oldChild)
        {
            setBoolCond((PBoolCond) newChild);
            return;
        }

    }
}
