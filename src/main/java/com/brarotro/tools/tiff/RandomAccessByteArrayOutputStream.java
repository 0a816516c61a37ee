package com.brarotro.tools.tiff;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose write position can move back over bytes already written. Writes
 * there overwrite in place, writes at the end append, and count never shrinks except on reset.
 */
public final class RandomAccessByteArrayOutputStream
                                     extends ByteArrayOutputStream {

  private int offset;

  public RandomAccessByteArrayOutputStream() {
    super();
    offset = 0;
  }

  public RandomAccessByteArrayOutputStream(int size) {
    super(size);
  }

  /**
   * Set the offset for the output at the specified pos.
   * If pos > count, the output is padded with zeros up to pos
   * and the offset is set at the end. Negative positions are ignored.
   *
   * @param pos the position to set the offset
   *
   */
  public void seek(int pos) {
    if (pos>=0) {
      if (pos<=count) {
        offset = pos;
      } else {
        for (int i=count; i<pos; i++) {
          super.write(0);
        }
        // After padding, count equals pos, so offset lands exactly on pos. For example, count 10
        // and seek(16) appends six zeros and leaves offset at 16.
        offset = count;
      }
    }
  }

  public void write(int b) {
    // Inside the written data: overwrite one byte and leave count unchanged.
    if (offset<count) {
      this.buf[offset++]=(byte)b;
    } else if (offset==count) {
      super.write(b);
      offset = count;
    } else {
      this.seek(offset);
      super.write(b);
      offset = count;
    }
  }

  /**
   * Override ByteArrayOutputStream.write to support random access.
   * Parameters are the same as ByteArrayOutputStream.write.
   *
   * @param b a byte array
   * @param off the start offset in b
   * @param len the length to write
   */
  public void write(byte b[], int off, int len) {

    if (offset<this.count) {

      // If the block runs past count, seeking to its end first pads with zeros so buf is large
      // enough. Seeking back then restores the write position, and the loop overwrites the
      // padding. For example, offset 8, count 10 and len 6 pads count to 14.
      if (offset+len>this.count){
	      int tmpOffset = offset;
	      seek(offset+len);
	      seek(tmpOffset);
      }

      for (int i=off; i<off+len; i++) {
	      buf[offset++]=b[i];
      }
    } else if (offset==count) {
      super.write(b,off,len);
      offset = count;
    } else {
      this.seek(offset);
      super.write(b,off,len);
      offset = count;
    }

  }

  public void reset() {
    super.reset();
    // super.reset() sets count to 0, so offset must return to 0 or the next write would take the
    // padding branch.
    this.seek(0);
  }

  /**
   * Retrieve the current offset to output.
   *
   * @return int the offset if output were to occur now.
   */
  public int offset() {
    return offset;
  }
}
