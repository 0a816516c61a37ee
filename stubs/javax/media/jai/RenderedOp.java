/*
 * Stand-in for Sun JAI's javax.media.jai.RenderedOp, which no registry
 * serves: the image an operation made.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends BufferedImage {

    RenderedOp(BufferedImage image) {
        super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null);
    }
}
