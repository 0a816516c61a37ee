/*
 * Models one 12-byte TIFF directory entry: a tag number, a type (1 BYTE, 2 ASCII, 3 SHORT, 4 LONG,
 * 5 RATIONAL) and a value held in int_value, rat_num/rat_den or text_value according to that type.
 * Read fills an entry from a byte array or a RandomAccessFile through TiffImage's
 * ReadShort/ReadLong. Writing takes two steps: setOffset must run first, in tag order, to fix
 * where the entry and any out-of-line data go. write then seeks to those positions and emits the
 * entry.
 */
package com.brarotro.tools.tiff;

import java.io.RandomAccessFile;

final class TiffTag {

  public int tag;
  public int type;
  /**
   * Holds the value for SHORT and LONG entries; TiffPage reads it for StripOffsets and
   * StripByteCount and overwrites StripOffsets after layout.
   */
  public long int_value;
  public long rat_num;
  public long rat_den;
  public String text_value;
  /**
   * Absolute position of the 12-byte entry, assigned by setOffset; data_offset is the position of
   * out-of-line data, or 0 when the value fits inside the entry.
   */
  public long offset;
  public long data_offset;

  // Private tags, not part of standard TIFF, holding the IPI XML and text blocks.
  final static int TIFFTAG_IPI_XML     = 50276;
  final static int TIFFTAG_IPI_OCR     = 50277;

  /** @return Pretty Print Copyright notice. */
  public static String Copyright() {
    return "Copyright (C) 2001-2002 Sample Imaging Ltd.  All Rights Reserved.";
  }

  public static String Version() {
    return "Sample Imaging Ltd. " +
           "TiffImage.java, v 1.2 2001/10/09";
  }

  public TiffTag() {
  }

  /**
   * Used for SHORT or LONG entries; the caller supplies the type, e.g. TiffPage passes 4 for
   * StripByteCount with the page's dataLength.
   */
  public TiffTag(int tag, int type, long int_value) {
    this.tag = tag;
    this.type = type;
    this.int_value = int_value;
  }

  /**
   * int_size is not used; the type is always RATIONAL, e.g. TiffPage builds 300/1 resolutions this
   * way.
   */
  public TiffTag(int tag, int int_size, long num, long den) {
    this.tag = tag;
    this.type = 5;            // RATIONAL
    this.rat_num = num;
    this.rat_den = den;
  }

  public TiffTag(int tag, String text) {
    this.tag = tag;
    this.type = 2;            // ASCII
    this.text_value = text;
  }

  // Types: 1 BYTE, 2 ASCII, 3 SHORT, 4 LONG, 5 RATIONAL
  public long setOffset(long tag_offset, long data_offset) {
    offset = tag_offset;
    if (type == 5) {
      this.data_offset = data_offset;
      data_offset += 8;
    } else if ((type == 2 || type == 1) && text_value.length() + 1 > 4) {
      long len = text_value.length() + 1;
      len += len%4;
      this.data_offset = data_offset;
      data_offset += len;
    } else {
      this.data_offset = 0;
    }
    return data_offset;
  }

  public void write(RandomAccessByteArrayOutputStream out, TiffImage image) throws Exception {

    // On the byte-array stream, seeking past the current end pads with zeros, so entries can be
    // written before earlier bytes exist.
    out.seek((int)offset);

    image.WriteShort(offset, out, tag);      // offset 0
    image.WriteShort(offset+2, out, type);   // offset 2
    // RATIONAL: the count is 1 and the value field points at data_offset, where numerator and
    // denominator follow as two 4-byte values.
    if (type == 5) {                         // offset 4 and 8
      image.WriteLong(offset+4, out, 1);
      image.WriteLong(offset+8, out, data_offset);
      image.WriteLong(data_offset  , out, rat_num);
      image.WriteLong(data_offset+4, out, rat_den);
    } else if (type == 2 || type == 1) {     // offset 4 and 8
      // Each char is truncated to its low 8 bits and a NUL is appended, so the stored count
      // includes the terminator.
      byte data[] = new byte[text_value.length()+1];
      int i;
      for (i=0; i<text_value.length(); i++) {
	      data[i] = (byte)(text_value.charAt(i)&0xff);
      }
      data[i]=(byte)0;

      image.WriteLong(offset+4, out, data.length);
      if (data_offset != 0) {                // longer than 4 bytes: out of line
        image.WriteLong(offset+8, out, data_offset);
      }

      // Inline text lands in the 4-byte value field at offset+8; setOffset only leaves data_offset
      // 0 when length+1 is at most 4, so it fits.
      out.seek((int)(data_offset != 0 ? data_offset : offset+8));
      out.write(data);
    } else if (type == 3) {
      // A SHORT fills the first two bytes of the value field and the other two are zero-filled.
      image.WriteLong(offset+4, out, 1);
      image.WriteShort(offset+8, out, (int) int_value);
      image.WriteShort(offset+10, out, 0);
    } else if (type == 4) {
      image.WriteLong(offset+4, out, 1);
      image.WriteLong(offset+8, out, int_value);
    } else {
      // Any type outside 1 to 5 is rejected, so such a tag cannot be written.
      Throw(new Exception("Write Unknown type: " + type + " for " + tag));
    }

  }

  /**
   * Same layout as the byte-stream write, but the file seek takes a long offset directly.
   */
  public void write(RandomAccessFile out, TiffImage image) throws Exception {

    out.seek(offset);

    image.WriteShort(offset, out, tag);      // offset 0
    image.WriteShort(offset+2, out, type);   // offset 2
    if (type == 5) {                         // offset 4 and 8
      image.WriteLong(offset+4, out, 1);
      image.WriteLong(offset+8, out, data_offset);
      image.WriteLong(data_offset  , out, rat_num);
      image.WriteLong(data_offset+4, out, rat_den);
    } else if (type == 2 || type == 1) {     // offset 4 and 8
      byte data[] = new byte[text_value.length()+1];
      int i;
      for (i=0; i<text_value.length(); i++) {
	      data[i] = (byte)(text_value.charAt(i)&0xff);
      }
      data[i]=(byte)0;

      image.WriteLong(offset+4, out, data.length);
      if (data_offset != 0) {                // longer than 4 bytes: out of line
        image.WriteLong(offset+8, out, data_offset);
      }

      out.seek(data_offset != 0 ? data_offset : offset+8);
      out.write(data);
    } else if (type == 3) {
      image.WriteLong(offset+4, out, 1);
      image.WriteShort(offset+8, out, (int) int_value);
      image.WriteShort(offset+10, out, 0);
    } else if (type == 4) {
      image.WriteLong(offset+4, out, 1);
      image.WriteLong(offset+8, out, int_value);
    } else {
      Throw(new Exception("Write Unknown type: " + type + " for " + tag));
    }

  }

  /**
   * Wraps the throw statement so callers can raise an exception from inside branch code.
   */
  void Throw(Exception ex) throws Exception {
    throw ex;
  }

  /** Read the tag and its meta-data and the offset if necessary.
   *
   *  @param in input byte array
   *  @param my_off the offset into the file of the tag block for
   *                this particular tag.
   *  @param image the image associated with this tag
   *  @exception Exception if there's a problem reading a tag field
   */
  public void Read(byte in[], long my_off, TiffImage image) throws Exception {

    // Entry layout: tag at +0, type at +2, count at +4, and either the value or a data offset at
    // +8.
    tag = image.ReadShort(my_off, in);
    type = image.ReadShort(my_off+2, in);
    long count = image.ReadLong(my_off+4, in);
    long value = image.ReadLong(my_off+8, in);

    if (type == 1 || type == 2) {

      byte data[];
      // Text of 4 bytes or fewer sits inside the entry; longer text is read from the offset held
      // in value.
      if (count <=4) {
	      data = TiffImage.CopyBytes(in, (int)my_off+8, (int)count);
      } else {
	      data = TiffImage.CopyBytes(in, value, count);
      }
      // ISO-8859-1 maps each byte to the char of the same value, mirroring write's masking; one
      // trailing NUL is removed.
      text_value = new String(data, "ISO-8859-1");
      if (text_value.endsWith("\0")) {
        text_value = text_value.substring(0, text_value.length() - 1);
      }

    } else if (type == 3) {
      // PageNumber (297) may carry several SHORTs; only the first, at +8, is kept. TiffPage
      // removes that tag before writing a page.
      if (count>1 && tag != 297) {
        Throw(new Exception("More than one short: " + tag + ", " + count));
      }
      int_value = image.ReadShort(my_off+8, in);
    } else if (type == 4) {
      if (count>1) {
        Throw(new Exception("More than one long: " + tag + ", " + count));
      }
      int_value = value;
    } else if (type == 5) {
      if (count>1) {
        Throw(new Exception("More than one rational: " + tag + ", " + count));
      }
      // For RATIONAL, value is the offset of two consecutive 4-byte numbers.
      rat_num = image.ReadLong(value, in);
      rat_den = image.ReadLong(value+4, in);
    } else {
      Throw(new Exception("Read Unknown type: " + type + " for " + tag));
    }

  } // Read

  /** Read the tag and its meta-data and the offset if necessary.
   *
   *  @param in random access file
   *  @param my_off the offset into the file of the tag block for
   *                this particular tag.
   *  @param image the image associated with this tag
   *  @exception Exception if there's a problem reading a tag field
   */
  public void Read(RandomAccessFile in, long my_off, TiffImage image) throws Exception {
    // offset 0
    tag = image.ReadShort(my_off, in);
    // offset 2
    type = image.ReadShort(my_off+2, in);
    // offset 4
    long count = image.ReadLong(my_off+4, in);
    // offset 8
    long value = image.ReadLong(my_off+8, in);

    if (type == 1 || type == 2) {

      // The buffer is sized by the stored count, and readFully fails if the file ends before count
      // bytes are read.
      byte data[] = new byte[(int)count];
      if (count <=4) {
        in.seek(my_off+8);
        in.readFully(data);
      } else {
        in.seek(value);
        in.readFully(data);
      }
      text_value = new String(data, "ISO-8859-1");
      if (text_value.endsWith("\0")) {
        text_value = text_value.substring(0, text_value.length() - 1);
      }

    } else if (type == 3) {
      if (count>1 && tag != 297) {
        Throw(new Exception("More than one short: " + tag + ", " + count));
      }
      int_value = image.ReadShort(my_off+8, in);
    } else if (type == 4) {
      if (count>1) {
        Throw(new Exception("More than one long: " + tag + ", " + count + ": " + this.toString()));
      }
      int_value = value;
    } else if (type == 5) {
      if (count>1) {
        Throw(new Exception("More than one rational: " + tag + ", " + count));
      }
      rat_num = image.ReadLong(value, in);
      rat_den = image.ReadLong(value+4, in);
    } else {
      Throw(new Exception("Read Unknown type: " + type + " for " + tag));
    }

  } // Read


  /** Prints a tag as a human readable String.
   */
  public String toString() {
    // Types other than 1 to 5 leave the base text empty, though the Compression and G4 Options
    // suffixes below can still be appended.
    String str = "";

    if (type == 2 || type == 1) {
      str = "tag: " + tag + ", type: " + type + ", value: " + text_value + " " + TagName(tag);
      if (offset > 0 || data_offset > 0) {
        str += " @ " + offset + " @ " + data_offset;
      }
    } else if (type == 3) {
      str = "tag: " + tag + ", type: " + type + ", value: " + int_value + " " + TagName(tag);
      if (offset > 0) {
        str += " @ " + offset;
      }
    } else if (type == 4) {
      str = "tag: " + tag + ", type: " + type + ", value: " + int_value + " " + TagName(tag);
      if (offset > 0) {
        str += " @ " + offset;
      }
    } else if (type == 5) {
      str = "tag: " + tag + ", type: " + type + ", value: " + rat_num + "/" + rat_den + " " + TagName(tag);
      if (offset > 0 || data_offset > 0) {
        str += " @ " + offset + " @ " + data_offset;
      }
    }

    // Known Compression values get a label; e.g. int_value 1 appends " No Compression" and
    // unlisted values append nothing.
    if (tag == 259) {
      if (int_value == 1) str+=" No Compression";
      if (int_value == 2) str+=" CCITT Group 3 1D";
      if (int_value == 32773) str+=" Pack Bits";
      if (int_value == 3) str+=" Group 4";
      if (int_value == 4) str+=" Group 6";
    }
    if (tag == 292) {
      // Only bit 0 of the option value selects the label: 0 gives " 1D", and 1 gives " 2D".
      if ((int_value&1) == 0) {
	      str+=" 1D";
      } else {
	      str+=" 2D";
      }
    }
    return str;
  }

  /**
   * Maps tag numbers to display names for toString; some names carry trailing spaces, and
   * unmatched tags return "Unknown" padded with spaces.
   */
  public static String TagName(int tag) {
    if (tag == 254) return "NewSubfileType   ";
    if (tag == 255) return "SubfileType";
    if (tag == 256) return "ImageWidth";
    if (tag == 257) return "ImageHeight";
    if (tag == 258) return "BitsPerSample";
    if (tag == 259) return "Compression";
    if (tag == 262) return "Photometric";
    if (tag == 263) return "Thresholding";
    if (tag == 266) return "FillOrder";

    if (tag == 269) return "DocumentName";
    if (tag == 270) return "ImageDescription";
    if (tag == 271) return "Make";
    if (tag == 272) return "Model";
    if (tag == 273) return "StripOffsets";
    if (tag == 274) return "Orientation";
    if (tag == 277) return "SamplesPerPixel";
    if (tag == 278) return "RowsPerStrip";
    if (tag == 279) return "StripByteCount";

    if (tag == 282) return "XResolution";
    if (tag == 283) return "YResolution";
    if (tag == 284) return "PlanarConfiguration";
    if (tag == 285) return "PageName ";
    if (tag == 286) return "XPosition";
    if (tag == 287) return "YPosition";
    if (tag == 296) return "ResolutionUnit";
    if (tag == 297) return "PageNumber";
    if (tag == 305) return "Software";

    if (tag == 306) return "DateTime";
    if (tag == 315) return "Artist";
    if (tag == 316) return "HostComputer";
    if (tag == 292) return "G4 Options";
    if (tag == 293) return "G6 (Group 4) Options";
    if (tag == 33432) return "Copyright";
    if (tag == TIFFTAG_IPI_XML) return "IPI_XML";
    if (tag == TIFFTAG_IPI_OCR) return "IPI_Text";
    return "Unknown         ";
  }

} // class TiffTag
