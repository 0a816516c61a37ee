/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.ImageEncoder, which no
 * registry serves: the members the tools call.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder {

    void encode(RenderedImage image) throws IOException;
}
