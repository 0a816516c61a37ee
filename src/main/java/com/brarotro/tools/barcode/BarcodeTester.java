/*
 * Command-line check that renders the HTML for a one-character value with Barcode128. It writes
 * that HTML, followed by a bold caption naming the value, to an htm file. Any failure is reported
 * through OutputLogger instead of being rethrown.
 */
package com.brarotro.tools.barcode;

import com.brarotro.tools.remote.OutputLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BarcodeTester {

  public static void main(String[] args)
  {
    String res = "";
    String uri="file:///c:/code/barcode";
    String testString="'" ;

    String htmlString="";
    try {
       Barcode128 b2 = new Barcode128();
       res = b2.getBarcodeHtml(testString,uri,3,39);
       // getBytes encodes with the platform default charset.
       byte[]html= res.getBytes();
       File outFile = new File("c:\\","testhtml1.htm");
       FileOutputStream fos = new FileOutputStream(outFile);
       fos.write(html);
       htmlString = "<p><b>code128 : "+testString+"</b>";
       html= htmlString.getBytes();
       fos.write(html);
       fos.flush();
       fos.close();
    } catch (BarcodeException be) {
       OutputLogger.println("BarcodeException "+be.getMessage());
    } catch (IOException ioe) {
       OutputLogger.println("IOException "+ioe.getMessage());
    } catch (Exception e) {
      OutputLogger.println("Exception "+e.getMessage());
    }
  }
}
