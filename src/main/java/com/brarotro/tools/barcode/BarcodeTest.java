/*
 * JUnit 3 test case whose suite() builds a TestSuite from this class by reflection.
 */
package com.brarotro.tools.barcode;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BarcodeTest extends TestCase {

    public BarcodeTest(String name) {
    super(name);
  }

  public static Test suite() {
    return new TestSuite(BarcodeTest.class);
  }

  @Override
  public void setUp() {
    
  }
    
}
