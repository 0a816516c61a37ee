/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.TIFFDirectory, which no
 * registry serves: the fields of one image file directory, private tags
 * included, read with the JDK's TIFF reader.
 */
package com.sun.media.jai.codec;

import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFImageReadParam;

public class TIFFDirectory {

    private final javax.imageio.plugins.tiff.TIFFDirectory dir;

    public TIFFDirectory(SeekableStream stream, int directory) throws IOException {
        ImageReader reader = ImageCodec.tiffReader(stream);
        try {
            // the JDK's reader keeps private tags only once a read with this parameter has set it
            TIFFImageReadParam readUnknown = new TIFFImageReadParam();
            readUnknown.setReadUnknownTags(true);
            // Unlike JAI, which parses only the directory, this decodes that directory's whole
            // image to get its fields.
            reader.read(directory, readUnknown);
            dir = javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(reader.getImageMetadata(directory));
        } finally {
            reader.dispose();
        }
    }

    /**
     * @return the field with that tag number, or null
     */
    public TIFFField getField(int tag) {
        javax.imageio.plugins.tiff.TIFFField f = dir.getTIFFField(tag);
        return f == null ? null : new TIFFField(f);
    }
}
