/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.ImageDecoder, which no
 * registry serves: the members the tools call.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageDecoder {

    int getNumPages() throws IOException;

    RenderedImage decodeAsRenderedImage(int page) throws IOException;
}
