/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.SeekableStream, which no
 * registry serves: the input the codecs read, here always held as bytes.
 */
package com.sun.media.jai.codec;

import java.io.InputStream;

public abstract class SeekableStream extends InputStream {

    abstract byte[] getBytes();
}
