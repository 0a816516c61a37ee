/*
 * Stand-in for Multivalent's multivalent.StyleSheet, which no registry serves: hands out the painting context.
 */
package multivalent;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;

public class StyleSheet {

    public Context getContext(Graphics g, Toolkit toolkit, Object media) {
        return new Context((Graphics2D) g);
    }
}
