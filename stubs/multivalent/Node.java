/*
 * Stand-in for Multivalent's multivalent.Node, which no registry serves: a node of the document tree, with its box and children.
 */
package multivalent;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class Node {

    public Rectangle bbox = new Rectangle();

    protected final List children = new ArrayList();
    private Node parent;

    public Node(Node parent) {
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public Node childAt(int i) {
        return (Node) children.get(i);
    }

    public void removeAllChildren() {
        children.clear();
    }

    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    /**
     * Lays out the node; a page's box is set when it is parsed.
     */
    public void formatBeforeAfter(int width, int height, Context cx) {
    }

    /**
     * Paints the node, then its children, into the context's graphics.
     */
    public void paintBeforeAfter(Rectangle clip, Context cx) {
        for (int i = 0; i < children.size(); i++) {
            childAt(i).paintBeforeAfter(clip, cx);
        }
    }
}
