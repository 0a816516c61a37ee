/*
 * PBangCond variant with two children, a TBang token followed by a PParCond, each held in its own
 * field and attached through its own setter, which keeps that child's parent link pointing here.
 * toString emits them in that order, and clone passes cloneNode of both to the constructor.
 */
package com.brarotro.tools.expr.node;

public final class ANotBangCond extends PBangCond
{
    private TBang _bang_;
    private PParCond _parCond_;

    public ANotBangCond ()
    {
    }

    public ANotBangCond (
        TBang _bang_,
        PParCond _parCond_)
    {
        // Children are set in their tree order, and each setter detaches its child from any
        // earlier parent.
        setBang(_bang_);

        setParCond(_parCond_);

    }

    public Object clone()
    {
        return new ANotBangCond (
            (TBang) cloneNode(this._bang_),
            (PParCond) cloneNode(this._parCond_));
    }

    public void apply(Switch sw)
    {
        ((com.brarotro.tools.expr.analysis.Analysis) sw).caseANotBangCond(this);
    }

    public TBang getBang()
    {
        return this._bang_;
    }

    /**
     * Replacing one child never touches the other field.
     */
    public void setBang(TBang node)
    {
        if(this._bang_ != null)
        {
            this._bang_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._bang_ = node;
    }

    public PParCond getParCond()
    {
        return this._parCond_;
    }

    public void setParCond(PParCond node)
    {
        if(this._parCond_ != null)
        {
            this._parCond_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._parCond_ = node;
    }

    public String toString()
    {
        return ""
            + toString(this._bang_)
            + toString(this._parCond_);
    }

    /**
     * Fields are checked in order and the first identity match is cleared; a node matching neither
     * is ignored.
     */
    void removeChild(Node child)
    {
        if(this._bang_ == child)
        {
            this._bang_ = null;
            return;
        }

        if(this._parCond_ == child)
        {
            this._parCond_ = null;
            return;
        }

    }

    /**
     * Picks the slot by which field holds oldChild, then casts newChild to that slot's type, so a
     * TBang given for the PParCond slot throws ClassCastException.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._bang_ == oldChild)
        {
            setBang((TBang) newChild);
            return;
        }

        if(this._parCond_ == oldChild)
        {
            setParCond((PParCond) newChild);
            return;
        }

    }
}
