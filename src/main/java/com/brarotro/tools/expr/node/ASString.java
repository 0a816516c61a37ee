/*
 * PString variant that wraps one TSstring token. setSstring is the single point where the token's
 * parent changes, and the constructor and replaceChild both use it; clone rebuilds around
 * cloneNode of the token and toString prints only the token.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

@SuppressWarnings("nls")
public final class ASString extends PString
{
    private TSstring _sstring_;

    public ASString()
    {
        // Constructor
    }

    public ASString(
        @SuppressWarnings("hiding") TSstring _sstring_)
    {
        // Constructor
        setSstring(_sstring_);

    }

    @Override
    public Object clone()
    {
        return new ASString(
            (TSstring) cloneNode(this._sstring_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseASString(this);
    }

    public TSstring getSstring()
    {
        return this._sstring_;
    }

    /**
     * Passing null clears the field after detaching the old token; passing a token owned elsewhere
     * takes it away from that owner.
     */
    public void setSstring(TSstring node)
    {
        if(this._sstring_ != null)
        {
            this._sstring_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._sstring_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._sstring_);
    }

    /**
     * Only forgets the token; its parent link is reset by whoever called, as the setters do.
     */
    @Override
    void removeChild(@SuppressWarnings("unused") Node child)
    {
        // Remove child
        if(this._sstring_ == child)
        {
            this._sstring_ = null;
            return;
        }

    }

    @Override
    void replaceChild(@SuppressWarnings("unused") Node oldChild, @SuppressWarnings("unused") Node newChild)
    {
        // Replace child
        if(this._sstring_ == oldChild)
        {
            setSstring((TSstring) newChild);
            return;
        }

    }
}
