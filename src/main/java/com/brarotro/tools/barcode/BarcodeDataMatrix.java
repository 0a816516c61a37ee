/*
 * Generates a Data Matrix symbol once, in the constructor, as a module bitmap from RDataMatrix.
 * That bitmap is then rendered as an image file, encoded image bytes or an HTML img tag. The
 * bitmap is indexed bitmap[x][y] with one cell per module, because dotPixels is 1. Scaling by
 * dotSize happens only in writeImageToByteArray.
 */
package com.brarotro.tools.barcode;

import com.j4l.rdatamatrix.RDataMatrix;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.media.jai.JAI;

import org.apache.log4j.Category;

public class BarcodeDataMatrix  {

  private int[][] bitmap;
  private int dotSize = 1;
  private String value;
  private static Category log = Category.getInstance( BarcodeDataMatrix.class );
  
  public BarcodeDataMatrix(String value, int dotSize) {
    // Locking on the RDataMatrix class serializes generation across all instances and threads.
    synchronized( RDataMatrix.class) {
      RDataMatrix dm = new RDataMatrix();
      dm.dotPixels = 1;
      dm.encoding = RDataMatrix.E_AUTO;
      dm.barColor = Color.black;
      dm.code = value;
      bitmap = dm.generateBitmap();
    }
    this.dotSize = dotSize;
    this.value = value;
  }
  
  public BarcodeDataMatrix(String value) {
    this(value,1);
  }
  
  /**
   * Writes one pixel per module, ignoring dotSize, to a new temp file and returns its path; the
   * file is not deleted here. The loop bounds combined with bitmap[j][i] assume a square bitmap.
   * An ASCII picture (# for black) is logged at debug level.
   */
  protected String writeImageToTempFile(String format) throws IOException {
    BufferedImage bim = new BufferedImage(bitmap.length, bitmap[0].length,BufferedImage.TYPE_BYTE_BINARY);
    WritableRaster wraster = bim.getRaster();
    String tmp = "";
    for ( int i = 0; i < bitmap.length; i++) {
      for ( int j = 0; j < bitmap[i].length; j++) {
        if (bitmap[j][i] != 0 ) { // black
          wraster.setPixel(j, i, new int[]{0,0,0});
          tmp += "#";
        } else {    // white
          wraster.setPixel(j, i, new int[]{1,1,1});
          tmp += " ";
        }
      }
      tmp += "\n";
    }
    log.debug("\n" + tmp);
    File temp = File.createTempFile("scrit_",
        "_datamatrix." + format );
    JAI.create("filestore",
    bim,
    temp.getPath(),
    format,
    null);
    return temp.getPath();
  }
  
  /**
   * Each module becomes a dotSize by dotSize block: with dotSize 3, module bitmap[2][1] fills x
   * 6..8 and y 3..5. Black is written as sample 0 and white as 1.
   */
  public byte[] writeImageToByteArray(String format) {
    BufferedImage bim =
      new BufferedImage(
        bitmap.length * dotSize,
        bitmap[0].length * dotSize,
        BufferedImage.TYPE_BYTE_BINARY);
    WritableRaster wraster = bim.getRaster();
    for ( int i = 0; i < bitmap.length; i++) {
      for ( int j = 0; j < bitmap[i].length; j++) {
        int ii = i * dotSize;
        int jj = j * dotSize;
        if (bitmap[j][i] != 0 ) { // black
          for (int k = ii; k < ii + dotSize; k ++) {
            for (int l = jj; l < jj + dotSize; l ++) {
              wraster.setPixel(l,k,new int[]{0,0,0});
            }
          }
        } else {    // white
          for (int k = ii; k < ii + dotSize; k ++) {
            for (int l = jj; l < jj + dotSize; l ++) {
              wraster.setPixel(l,k,new int[]{1,1,1});
            }
          }
        }
      }
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    JAI.create("encode", bim, bos, format, null);
    return bos.toByteArray();
  }
  
  /**
   * The tag size is the largest whole multiple of the symbol side not above desiredSize, but at
   * least one. A 12-module symbol with desiredSize 50 gives 48; with 5 it gives 12.
   */
  public String getBarcodeHtml(int desiredSize) throws BarcodeException {
    
    if (bitmap == null) {
      throw new BarcodeException("Barcode is null.");
    }
    
    if (desiredSize <= 0) {
      throw new BarcodeException("Invalid size specified.");
    }
    
    int actualSize = bitmap.length;
    
    // largest whole multiple of the symbol size that fits, at least 1
    int x = desiredSize / actualSize;
    
    if (x < 1) x = 1;
    
    int givenSize = actualSize * x;
    
    String encodedValue;
    try {
      encodedValue = URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new BarcodeException(e.getMessage());
    }
    
    return "<img src=\"/scrittura/generator?e=genbarcode&amp;v="+encodedValue+"\" width='"+givenSize+"' height='"+givenSize+"'/>";
  }
  
  public int getSize() {
    return bitmap.length;
  }

}
