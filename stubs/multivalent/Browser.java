/*
 * Stand-in for Multivalent's multivalent.Browser, which no registry serves: the component holding a document tree.
 */
package multivalent;

import java.awt.Container;

import multivalent.node.Root;

public class Browser extends Container {

    private final Root root = new Root();

    public Root getRoot() {
        return root;
    }
}
