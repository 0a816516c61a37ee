package com.brarotro.tools.tiff;

import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * One image file directory: its tags keyed by tag number, plus the page's image data as a single
 * strip.
 */
final class TiffPage {

  public Hashtable tags;        // Hashtable of Integer keys and TiffTag values.
  public long offset;           // The offset to the beginning of the ifd.
  public byte pageData[];       // The image data (page image).
  public long dataLength;

  /** @return Pretty Print Copyright notice. */
  public static String Copyright() {
    return "Copyright (C) 2001-2002 Sample Imaging Ltd.  All Rights Reserved.";
  }

  public static String Version() {
    return "Sample Imaging Ltd. " +
           "TiffImage.java, v 1.2 2001/10/09";
  }

  public TiffPage() {
    tags = new Hashtable();
  }

  void Throw(Exception ex) throws Exception {
    throw ex;
  }

  /** Compute the tiff tag offsets and writes the ifd structure. Then copies
   *  the image data to the outputstream.
   *  @param offset the offset to the beginning of the ifd
   *  @param out the output stream
   *  @param image the TiffImage object
   *  @param pgnum the page number
   *  @return the offset just past the page data
   *  @exception Exception if problem writing the ifd structure
   */
  public long writePage(long offset, RandomAccessByteArrayOutputStream out, TiffImage image, int pgnum) throws Exception {

    this.offset = offset;

    // Software and NewSubfileType are always replaced here, so the NewSubfileType default in
    // checkMinTags never applies when writing.
    AddTag(new TiffTag(305, "IPI TiffImage"));   // Software
    AddTag(new TiffTag(254, 4, 0));              // NewSubfileType

    checkMinTags();

    // The directory is a 2-byte entry count, 12 bytes per entry, then the 4-byte next-directory
    // pointer, then out-of-line values. For example, offset 8 with 10 tags puts entries at
    // 10..129, next_ifd at 130 and data from 134.
    long  next_ifd = offset + 2 + Length() * 12;
    long  curr_tag_offset = offset + 2;
    long  curr_data_offset = next_ifd + 4;

    // TreeMap yields tags in ascending number order, the order TIFF requires. The write loop below
    // iterates the same way, so each entry lands at the offset assigned here.
    for(Enumeration e = Collections.enumeration(new TreeMap(tags).values()); e.hasMoreElements();) {
      TiffTag t = (TiffTag) e.nextElement();
      curr_data_offset = t.setOffset(curr_tag_offset, curr_data_offset);
      curr_tag_offset += 12;
    }

    // StripOffsets points to the image data following the tag data
    TiffTag t = getTag(273);
    // StripOffsets is a LONG with no out-of-line data, so changing its value after layout shifts
    // nothing. checkMinTags guarantees it exists. Re-adding it replaces the same key, so Length()
    // is unchanged.
    t.int_value = curr_data_offset;
    AddTag(t);

    image.WriteShort(offset, out, (int) Length());

    for(Enumeration e = Collections.enumeration(new TreeMap(tags).values()); e.hasMoreElements();) {
      TiffTag tg = (TiffTag) e.nextElement();
      tg.write(out, image);
    }

    // A zero next-directory pointer ends the chain, so each page is written as the last directory.
    image.WriteLong(next_ifd, out, 0);

    // If the stream has not yet reached curr_data_offset, seek pads the gap with zeros before the
    // image data.
    out.seek((int) curr_data_offset);
    out.write(pageData);
    // Uses dataLength, not pageData.length, so the two must agree or the next page will overlap or
    // leave a gap.
    return curr_data_offset + dataLength;
  }

  /** Compute the tiff tag offsets and writes the ifd structure. Then copies
   *  the image data to the outputstream.
   *  @param offset the offset to the beginning of the ifd
   *  @param out the output stream
   *  @param image the TiffImage object
   *  @param pgnum the page number
   *  @return the offset just past the page data
   *  @exception Exception if problem writing the ifd structure
   */
  public long writePage(long offset, RandomAccessFile out, TiffImage image, int pgnum) throws Exception {

    this.offset = offset;

    AddTag(new TiffTag(305, "IPI TiffImage"));   // Software
    AddTag(new TiffTag(254, 4, 0));              // NewSubfileType

    checkMinTags();

    long  next_ifd = offset + 2 + Length() * 12;
    long  curr_tag_offset = offset + 2;
    long  curr_data_offset = next_ifd + 4;

    for(Enumeration e = Collections.enumeration(new TreeMap(tags).values()); e.hasMoreElements();) {
      TiffTag t = (TiffTag) e.nextElement();
      curr_data_offset = t.setOffset(curr_tag_offset, curr_data_offset);
      curr_tag_offset += 12;
    }

    // StripOffsets points to the image data following the tag data
    TiffTag t = getTag(273);
    t.int_value = curr_data_offset;
    AddTag(t);

    image.WriteShort(offset, out, (int) Length());

    for(Enumeration e = Collections.enumeration(new TreeMap(tags).values()); e.hasMoreElements();) {
      TiffTag tg = (TiffTag) e.nextElement();
      tg.write(out, image);
    }

    image.WriteLong(next_ifd, out, 0);

    out.seek(curr_data_offset);
    out.write(pageData);
    return curr_data_offset + dataLength;
  }

  /** Ensure that the ifd structure contains the minimum set of tags. If
   *  not add the needed tag.
   *  @exception Exception if a required field can't be found
   */
  public void checkMinTags() throws Exception {

    if (!hasTag(254))                                   // NewSubfileType
       AddTag(new TiffTag(254, 3, 0));

    // Width and height are required; RowsPerStrip below depends on ImageLength being present.
    if (!hasTag(256) || !hasTag(257)) {                 // ImageWidth, ImageLength
      Throw(new Exception("Missing height or width!"));
    }

    if (!hasTag(259)) {                                 // Compression
      Throw(new Exception("Missing compression!"));
    }

    if (!hasTag(262)) {                                 // Photometric
      AddTag(new TiffTag(262, 3, 0));
    }

    if (!hasTag(273)) {                                 // StripOffsets
      AddTag(new TiffTag(273, 4, 0));
    }

    if (!hasTag(278)) {                                 // RowsPerStrip
      TiffTag t = getTag(257);
      // With no RowsPerStrip, the whole page height is one strip, matching the single StripOffsets
      // and StripByteCount pair.
      AddTag(new TiffTag(278, 4, t.int_value));
    }

    // Read keeps only the first SHORT of PageNumber, so writing it back would emit an incomplete
    // value.
    removeTag(297);                                     // PageNumber
    // Always rebuilt from dataLength so the byte count matches the data actually written.
    AddTag(new TiffTag(279, 4, dataLength));            // StripByteCount

    if (!hasTag(282)) {                                 // XResolution
      // Default resolution is the rational 300/1.
      AddTag(new TiffTag(282, 5, 300 , 1));
    }

    if (!hasTag(283)) {                                 // YResolution
      AddTag(new TiffTag(283, 5, 300 , 1));
    }

  }

  public void AddTag(TiffTag t) {
    tags.put(new Integer(t.tag), t);
  }

  public long Length() {
    return tags.size();
  }

  public boolean hasTag(int tag) {
    return tags.containsKey(new Integer(tag));
  }

  public void removeTag(int tag) {
    tags.remove(new Integer(tag));
  }

  public TiffTag getTag(int tag) throws Exception {
    // Returns null for an absent tag; getText, getXML and RowsPerStrip's lookup then fail with
    // NullPointerException.
    return (TiffTag) tags.get(new Integer(tag));
  }

  public String toString() {
    String s = "";
    for(Enumeration e = tags.elements(); e.hasMoreElements();) {
      s += e.nextElement() + "\n";
    }
    return s;
  }

  /**
   * Reads one IFD structure and its page data.
   *
   * @param my_off The offset of the ifd
   * @param in random access input stream
   * @param image tiff class to read tag bytes.
   * @return The number of tags read.
   */
  public long ReadIfd(long my_off, RandomAccessFile in, TiffImage image) throws Exception {
    long data_off = 0;
    long data_len = 0;

    long nitems = image.ReadShort(my_off, in);
    for(long i=0; i<nitems; i++) {
      TiffTag t = new TiffTag();
      t.Read(in, my_off + 2 + 12*i, image);
      // Only single-strip pages are supported: Read rejects a count above 1 for LONG and SHORT
      // tags, and only the last StripOffsets and StripByteCount seen are kept.
      if (t.tag == 273) {                               // StripOffsets
        data_off = t.int_value;
      }
      if (t.tag == 279) {                               // StripByteCount
        data_len = t.int_value;
      }
      AddTag(t);
    }

    // If neither strip tag is present, this reads zero bytes at offset 0. The length is cast to
    // int, so a strip must fit in an int.
    pageData = new byte[(int) data_len];
    dataLength = data_len;
    in.seek(data_off);
    in.readFully(pageData);
    return nitems;
  }

  /**
   * Reads one IFD structure and its page data.
   *
   * @param my_off The offset of the ifd
   * @param in input byte array
   * @param image tiff class to read tag bytes.
   * @return The number of tags read.
   */
  public long ReadIfd(long my_off, byte in[], TiffImage image) throws Exception {
    long data_off = 0;
    long data_len = 0;

    long nitems = image.ReadShort(my_off, in);
    for(long i=0; i<nitems; i++) {
      TiffTag t = new TiffTag();
      t.Read(in, my_off + 2 + 12*i, image);
      if (t.tag == 273) {                               // StripOffsets
        data_off = t.int_value;
      }
      if (t.tag == 279) {                               // StripByteCount
        data_len = t.int_value;
      }
      AddTag(t);
    }

    dataLength = data_len;
    pageData = TiffImage.CopyBytes(in, data_off, data_len);
    return nitems;
  }

  /**
   * Retrieve the IPI Text tag using the private tag type.
   *
   * @return The text corresponding to the text block
   * @exception Exception if unable to retrive the text block
   */
  public String getText() throws Exception {
    return getTag(TiffTag.TIFFTAG_IPI_OCR).text_value;
  }

  /**
   * Retrieve the IPI XML tag using the private tag type.
   *
   * @return The text corresponding to the XML block
   * @exception Exception if unable to retrive the XML block
   */
  public String getXML() throws Exception {
    return getTag(TiffTag.TIFFTAG_IPI_XML).text_value;
  }

  /**
   * Set the IPI Text tag using the private tag type.
   *
   * @param text IPI Text
   */
  public void putText(String text) {
    AddTag(new TiffTag(TiffTag.TIFFTAG_IPI_OCR, text));
  }

  /**
   * Set the IPI XML tag using the private tag type.
   *
   * @param text IPI XML
   */
  public void putXML(String text) {
    AddTag(new TiffTag(TiffTag.TIFFTAG_IPI_XML, text));
  }

}
