/*
 * PFunction variant holding a single TTouppercase token, kept in step with the token's parent link
 * by setTouppercase. The constructor, replaceChild and clone all build on that setter, and apply
 * routes the node to caseAUpperFunction of an Analysis.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class AUpperFunction extends PFunction
{
    private TTouppercase _touppercase_;

    public AUpperFunction()
    {
        // Constructor
    }

    public AUpperFunction(
        @SuppressWarnings("hiding") TTouppercase _touppercase_)
    {
        // Constructor
        setTouppercase(_touppercase_);

    }

    @Override
    public Object clone()
    {
        return new AUpperFunction(
            (TTouppercase) cloneNode(this._touppercase_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAUpperFunction(this);
    }

    public TTouppercase getTouppercase()
    {
        return this._touppercase_;
    }

    /**
     * A token still owned by another node is first removed from it, so one token never belongs to
     * two functions; null just clears the field.
     */
    public void setTouppercase(TTouppercase node)
    {
        if(this._touppercase_ != null)
        {
            this._touppercase_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._touppercase_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._touppercase_);
    }

    /**
     * Leaves the token's parent pointer unchanged; the setter that triggered the removal
     * overwrites it right after.
     */
    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._touppercase_ == child)
        {
            this._touppercase_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._touppercase_ == oldChild)
        {
            setTouppercase((TTouppercase) newChild);
            return;
        }

    }
}
