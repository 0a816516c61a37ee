/*
 * Stand-in for Multivalent's multivalent.Context, which no registry serves: the graphics a node paints into.
 */
package multivalent;

import java.awt.Graphics2D;

public class Context {

    public final Graphics2D g;

    Context(Graphics2D g) {
        this.g = g;
    }

    public void reset() {
    }

    public void clear() {
    }
}
