/*
 * Tree node holding one PLeftRelExpr child and an ordered list of PRelRight children. The single
 * child follows the usual setter discipline, while the list is a TypedLinkedList given a
 * RelRight_Cast, which moves each node it handles under this node. Both constructors, clone and
 * replaceChild feed these two paths.
 */
package com.brarotro.tools.expr.node;

import com.brarotro.tools.expr.analysis.Analysis;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

@SuppressWarnings("nls")
public final class ARelExpr extends PRelExpr
{
    private PLeftRelExpr _leftRelExpr_;
    /**
     * getRelRight returns this very list, so edits made through it act on the node directly.
     */
    private final LinkedList _relRight_ = new TypedLinkedList(new RelRight_Cast());

    public ARelExpr()
    {
        // Constructor
    }

    public ARelExpr(
        @SuppressWarnings("hiding") PLeftRelExpr _leftRelExpr_,
        @SuppressWarnings("hiding") List _relRight_)
    {
        // Constructor
        setLeftRelExpr(_leftRelExpr_);

        this._relRight_.clear();
        this._relRight_.addAll(_relRight_);

    }

    public ARelExpr(
        @SuppressWarnings("hiding") PLeftRelExpr _leftRelExpr_,
        @SuppressWarnings("hiding") XPRelRight _relRight_)
    {
        // Constructor
        setLeftRelExpr(_leftRelExpr_);

        {
            // Unrolls a right-nested chain: each X1PRelRight contributes its element and links to
            // the rest, and an X2PRelRight ends it. Every element goes to the front, so a chain a,
            // b ending in c yields [c, b, a].
            XPRelRight temp
                = _relRight_;

            if(temp != null)
            {
                while(temp instanceof X1PRelRight)
                {
                    this._relRight_.addFirst(((X1PRelRight) temp).getPRelRight());
                    temp = ((X1PRelRight) temp).getXPRelRight();
                }

                // Anything but an X2PRelRight after the loop throws here; a null chain leaves the
                // list empty.
                this._relRight_.addFirst(((X2PRelRight) temp).getPRelRight());
            }
        }

    }

    @Override
    public Object clone()
    {
        return new ARelExpr(
            (PLeftRelExpr) cloneNode(this._leftRelExpr_),
            cloneList(this._relRight_));
    }

    @Override
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseARelExpr(this);
    }

    public PLeftRelExpr getLeftRelExpr()
    {
        return this._leftRelExpr_;
    }

    public void setLeftRelExpr(PLeftRelExpr node)
    {
        if(this._leftRelExpr_ != null)
        {
            this._leftRelExpr_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._leftRelExpr_ = node;
    }

    public LinkedList getRelRight()
    {
        return this._relRight_;
    }

    public void setRelRight(List list)
    {
        this._relRight_.clear();
        this._relRight_.addAll(list);
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._leftRelExpr_)
            + toString(this._relRight_);
    }

    @Override
    void removeChild(Node child)
    {
        // Remove child
        if(this._leftRelExpr_ == child)
        {
            this._leftRelExpr_ = null;
            return;
        }

        if(this._relRight_.remove(child))
        {
            return;
        }

    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(this._leftRelExpr_ == oldChild)
        {
            setLeftRelExpr((PLeftRelExpr) newChild);
            return;
        }

        {
            // Compares by identity and stops at the first hit: a non-null replacement takes the
            // same index, a null one deletes the entry, and either way the old node's parent is
            // cleared.
            ListIterator i = this._relRight_.listIterator();
            while(i.hasNext())
            {
                if(i.next() == oldChild)
                {
                    if(newChild != null)
                    {
                        i.set(newChild);
                        oldChild.parent(null);
                        return;
                    }

                    i.remove();
                    oldChild.parent(null);
                    return;
                }
            }
        }

    }

    private class RelRight_Cast implements Cast
    {
        @Override
        public Object cast(
            Object o)
        {
            // Casting first makes a non-PRelRight fail before any tree is touched.
            PRelRight node = (PRelRight) o;

            // A node already owned by this ARelExpr is not removed from it first; a node from
            // elsewhere is removed from its old parent, then linked to this one.
            if((node.parent() != null) &&
                (node.parent() != ARelExpr.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != ARelExpr.this))
            {
                node.parent(ARelExpr.this);
            }

            return node;
        }
    }
}
