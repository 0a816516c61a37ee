/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.ImageDecodeParam, which no
 * registry serves: the marker type of decoding parameters.
 */
package com.sun.media.jai.codec;

public interface ImageDecodeParam {
}
