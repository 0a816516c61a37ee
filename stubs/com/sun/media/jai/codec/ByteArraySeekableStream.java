/*
 * Stand-in for Sun JAI's com.sun.media.jai.codec.ByteArraySeekableStream,
 * which no registry serves: a stream over a byte array that each codec reads
 * from its start.
 */
package com.sun.media.jai.codec;

/**
 * Unlike JAI's stream, this one cannot seek or report its position.
 */
public class ByteArraySeekableStream extends SeekableStream {

    private final byte[] data;
    private int pos;

    public ByteArraySeekableStream(byte[] data) {
        this.data = data;
    }

    byte[] getBytes() {
        return data;
    }

    public int read() {
        return pos < data.length ? data[pos++] & 0xff : -1;
    }
}
