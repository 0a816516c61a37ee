/*
 * Checked exception the barcode builders throw when input or image loading fails.
 */
package com.brarotro.tools.barcode;

public class BarcodeException extends Exception {
  
  public BarcodeException() {
    super();
  }
  
  public BarcodeException(String s) {
    super(s);
  }
}
