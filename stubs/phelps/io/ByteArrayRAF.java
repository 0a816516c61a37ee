/*
 * Stand-in for Multivalent's phelps.io.ByteArrayRAF, which no registry serves: the PDF bytes to read.
 */
package phelps.io;

public class ByteArrayRAF {

    final byte[] data;

    public ByteArrayRAF(byte[] data, String mode) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }
}
