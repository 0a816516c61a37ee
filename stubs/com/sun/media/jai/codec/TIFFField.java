/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.TIFFField, which no
 * registry serves: one TIFF field, held as the JDK's
 * javax.imageio.plugins.tiff.TIFFField (whose data conventions are JAI's:
 * char[] for SHORT, long[][] for RATIONAL, String[] for ASCII).
 */
package com.sun.media.jai.codec;

import java.lang.reflect.Array;

import javax.imageio.plugins.tiff.TIFFTag;

public class TIFFField {

    public static final int TIFF_SHORT = 3;
    public static final int TIFF_RATIONAL = 5;

    final javax.imageio.plugins.tiff.TIFFField field;

    /**
     * As in JAI, count values are taken from data, which may hold more.
     */
    public TIFFField(int tag, int type, int count, Object data) {
        this(new javax.imageio.plugins.tiff.TIFFField(new TIFFTag("tag" + tag, tag, 1 << type), type, count, first(data, count)));
    }

    private static Object first(Object data, int count) {
        if (Array.getLength(data) <= count) {
            return data;
        }
        Object values = Array.newInstance(data.getClass().getComponentType(), count);
        System.arraycopy(data, 0, values, 0, count);
        return values;
    }

    TIFFField(javax.imageio.plugins.tiff.TIFFField field) {
        this.field = field;
    }

    public float getAsFloat(int index) {
        return field.getAsFloat(index);
    }
}
