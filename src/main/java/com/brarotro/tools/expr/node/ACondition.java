/*
 * PCondition variant whose only child is a TConditions token, held through setConditions so the
 * token's parent link names this node while it is attached.
 */
package com.brarotro.tools.expr.node;

public final class ACondition extends PCondition
{
    private TConditions _conditions_;

    public ACondition ()
    {
    }

    public ACondition (
        TConditions _conditions_)
    {
        setConditions(_conditions_);

    }

    /**
     * The result of cloneNode is attached to the new node through the constructor's setter.
     */
    public Object clone()
    {
        return new ACondition (
            (TConditions) cloneNode(this._conditions_));
    }

    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseACondition(this);
    }

    public TConditions getConditions()
    {
        return this._conditions_;
    }

    /**
     * Null is accepted and leaves the slot empty after detaching any previous token.
     */
    public void setConditions(TConditions node)
    {
        if(this._conditions_ != null)
        {
            this._conditions_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._conditions_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._conditions_);
    }

    /**
     * The field is cleared but the removed token keeps its parent reference; when a token is
     * moved, setConditions reassigns that reference right after.
     */
    void removeChild(Node child)
    {
        if(this._conditions_ == child)
        {
            this._conditions_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._conditions_ == oldChild)
        {
            setConditions((TConditions) newChild);
            return;
        }

    }
}
