/*
 * Stand-in for Multivalent's multivalent.node.Root, which no registry serves: the root of a browser's document tree.
 */
package multivalent.node;

import multivalent.Node;

public class Root extends Node {

    public Root() {
        super(null);
    }
}
