/*
 * PFunctionParam variant with a single TIndexof token as its child; setIndexof maintains the
 * token's parent link whenever the child is set, cloned or replaced.
 */
package com.brarotro.tools.expr.node;

public final class AIndexofFunctionParam extends PFunctionParam
{
    private TIndexof _indexof_;

    public AIndexofFunctionParam ()
    {
    }

    public AIndexofFunctionParam (
        TIndexof _indexof_)
    {
        setIndexof(_indexof_);

    }

    /**
     * The result of cloneNode is attached through the constructor, so the returned node is its
     * parent.
     */
    public Object clone()
    {
        return new AIndexofFunctionParam (
            (TIndexof) cloneNode(this._indexof_));
    }

    /**
     * sw must be an Analysis or the cast throws ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseAIndexofFunctionParam(this);
    }

    public TIndexof getIndexof()
    {
        return this._indexof_;
    }

    public void setIndexof(TIndexof node)
    {
        if(this._indexof_ != null)
        {
            this._indexof_.parent(null);
        }

        // A null argument skips reparenting and simply empties the slot.
        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._indexof_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._indexof_);
    }

    /**
     * Leaves the token's parent reference untouched; only the field is cleared.
     */
    void removeChild(Node child)
    {
        if(this._indexof_ == child)
        {
            this._indexof_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._indexof_ == oldChild)
        {
            setIndexof((TIndexof) newChild);
            return;
        }

    }
}
