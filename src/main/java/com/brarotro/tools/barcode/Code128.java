/*
 * Package-private holder of an int code, three strings aVal, bVal and cVal, and six ints b1
 * through w3. The ten-argument constructor fills them; otherwise they stay 0 and empty strings.
 */
package com.brarotro.tools.barcode;

class Code128
{

  int code =0;
  String aVal = "";
  String bVal = "";
  String cVal = "";
  int b1 =0;
  int w1 =0;
  int b2 =0;
  int w2 =0;
  int b3 =0;
  int w3 =0;

  public Code128() {
    super();
  }

  public Code128(int code, String aVal, String bVal, String cVal,
                 int b1,   int w1,
                 int b2,   int w2,
                 int b3,   int w3) {
    super();
    this.code = code;
    this.aVal = aVal;
    this.bVal = bVal;
    this.cVal = cVal;
    this.b1   = b1;
    this.w1   = w1;
    this.b2   = b2;
    this.w2   = w2;
    this.b3   = b3;
    this.w3   = w3;
  }

}
