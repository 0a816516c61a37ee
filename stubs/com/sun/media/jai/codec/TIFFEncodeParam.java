/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.TIFFEncodeParam, which no
 * registry serves: compression, extra fields and the further pages of a
 * multi-page TIFF. Pages are always written as one strip each, so the tiling
 * settings are ignored.
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam {

    int compression = 1;
    TIFFField[] extraFields = new TIFFField[0];
    Iterator extraImages;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }

    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }

    public void setWriteTiled(boolean writeTiled) {
    }

    public void setTileSize(int tileWidth, int tileHeight) {
    }
}
