/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.TIFFDecodeParam, which no
 * registry serves: TIFF decoding with the defaults.
 */
package com.sun.media.jai.codec;

public class TIFFDecodeParam implements ImageDecodeParam {
}
