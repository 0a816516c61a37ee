/*
 * PBaseCond variant carrying a single PLengthCond child; the constructor, clone and replaceChild
 * all assign that child through setLengthCond, which keeps its parent link pointing here.
 */
package com.brarotro.tools.expr.node;

public final class ABaseLenBaseCond extends PBaseCond
{
    private PLengthCond _lengthCond_;

    public ABaseLenBaseCond ()
    {
    }

    public ABaseLenBaseCond (
        PLengthCond _lengthCond_)
    {
        setLengthCond(_lengthCond_);

    }

    public Object clone()
    {
        return new ABaseLenBaseCond (
            (PLengthCond) cloneNode(this._lengthCond_));
    }

    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseABaseLenBaseCond(this);
    }

    public PLengthCond getLengthCond()
    {
        return this._lengthCond_;
    }

    /**
     * Example: moving a PLengthCond from node X to this node calls X.removeChild on it, then sets
     * its parent to this node.
     */
    public void setLengthCond(PLengthCond node)
    {
        if(this._lengthCond_ != null)
        {
            this._lengthCond_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._lengthCond_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._lengthCond_);
    }

    void removeChild(Node child)
    {
        if(this._lengthCond_ == child)
        {
            this._lengthCond_ = null;
            return;
        }

    }

    /**
     * A newChild of the wrong type throws ClassCastException before any link is changed.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._lengthCond_ == oldChild)
        {
            setLengthCond((PLengthCond) newChild);
            return;
        }

    }
}
