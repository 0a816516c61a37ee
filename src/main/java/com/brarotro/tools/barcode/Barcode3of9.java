/*
 * Builds Code 39 barcodes from per-character GIF images in two forms: an HTML table of img tags
 * (getBarcodeHtml) or one encoded binary image (writeImageToByteArray). Both paths map each
 * character to an image name through charToBar. Both wrap the value in 3of9_start.gif at each end,
 * shown with alt "*". writeImageToByteArray stores the total pixel width in size, which getSize
 * reports.
 */
package com.brarotro.tools.barcode;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.swing.ImageIcon;

public class Barcode3of9 {
	
  /**
   * Width in pixels of the image last built by writeImageToByteArray; 0 before the first call.
   */
  int size = 0;

  public Barcode3of9() {

  }
  
	/**
	 * Example: value "A1" with barcodesURI "img" gives one table row of img/3of9_start.gif,
	 * img/3of9_a.gif, img/3of9_1.gif and img/3of9_start.gif, each sized width by height. An empty
	 * value yields only the two start images. An unsupported character throws before anything is
	 * returned.
	 */
	public String getBarcodeHtml(String value, String barcodesURI, int width, int height) throws BarcodeException {
		String htmlString = "";
		String uri = "";
		
		// Check if we have an "/" at the end of the uri if we don't add it
		if (!barcodesURI.endsWith("/")) {
		  uri = barcodesURI + "/";
		}else {
			uri = barcodesURI;
		}
		htmlString += "<table border=0 cellspacing=0 cellpadding=0>";
		// Start character
		htmlString += "<tr><td><img alt=\"*\" width="+width+" height="+height+" src=\""+uri+"3of9_start.gif\"></td>";
		// Value
		int i = 0;
		String bar = "";
		for(i=0;i<value.length();i++) {
      bar = charToBar(value.charAt(i));
      htmlString += "<td><img alt="+bar+" width="+width+" height="+height+" src=\""+uri+"3of9_"+bar+".gif\"></td>";
		}
		// End Character
		htmlString += "<td><img alt=\"*\" width="+width+" height="+height+" src=\""+uri+"3of9_start.gif\"></td></tr></table>";
		return htmlString;
	}

	/**
	 * Lower-case letters are accepted because the character is upper-cased first. Any character
	 * other than digits, A to Z, space, $ % + - . / and _ throws BarcodeException.
	 */
	private String charToBar(char c) throws BarcodeException {
	  c = Character.toUpperCase(c);
	  String bar = null;
	  switch (c) {
	  
	  case ' ':
	  	 bar = "space";
	  	 break;
	  case '$':
	  	 bar = "dollar";
	  	 break;
	  case '%':
	  	 bar = "perc";
	  	 break;
	  case '+':
		   bar = "plus";
		   break;
		case '-':
		   bar = "min";
		   break;    
		case '.':
		   bar = "dot";
		   break;	 
		case '/':
		   bar = "slash";
		   break;				   
		case '0':
		   bar = "0";
		   break;
    case '1':
	     bar = "1";
	     break;
    case '2':
	     bar = "2";
	     break;
    case '3':
	     bar = "3";
	     break;
    case '4':
	     bar = "4";
	     break;
    case '5':
	     bar = "5";
	     break;
    case '6':
	     bar = "6";
	     break;
    case '7':
	     bar = "7";
	     break;
    case '8':
	     bar = "8";
	     break;
    case '9':
	     bar = "9";
	     break;    
    case 'A':
	     bar = "a";
	     break;
    case 'B':
	     bar = "b";
	     break;
    case 'C':
	     bar = "c";
	     break;
    case 'D':
	     bar = "d";
	     break;
    case 'E':
	     bar = "e";
	     break;
    case 'F':
	     bar = "f";
	     break;
    case 'G':
	     bar = "g";
	     break;
    case 'H':
	     bar = "h";
	     break;
    case 'I':
	     bar = "i";
	     break;
	  case 'J':
		   bar = "j";
		   break;
	  case 'K':
		   bar = "k";
		   break;
		case 'L':
		   bar = "l";
		   break;
		case 'M':
		   bar = "m";
		   break;	   
		case 'N':
		   bar = "n";
		   break;
		case 'O':
		   bar = "o";
		   break;   
		case 'P':
		   bar = "p";
		   break;
		case 'Q':
		   bar = "q";
		   break;
		case 'R':
		   bar = "r";
		   break;
		case 'S':
		   bar = "s";
		   break;   
		case 'T':
		   bar = "t";
		   break;
		case 'U':
		   bar = "u";
		   break;   
		case 'V':
		   bar = "v";
		   break;
		case 'W':
		   bar = "w";
		   break;
		case 'X':
		   bar = "x";
		   break;   
		case 'Y':
		   bar = "y";
		   break;
		case 'Z':
		   bar = "z";
		   break;
	  case '_':
		   bar = "dot";
		  break;		  
	  
	  
	  default:
	    throw new BarcodeException("Unsupported barcode character");
	  }
	  return bar;
	}
	
	  /**
	   * Loads one icon per symbol from base + "3of9_<name>.gif". Unlike getBarcodeHtml, no "/" is
	   * added here, so base must already end with one. An exception while building a URL or icon
	   * becomes a BarcodeException.
	   */
	  public byte[] writeImageToByteArray(String value,String imageType, String base, int w, int h) throws BarcodeException {
	        Vector v = new Vector();
	        size = 0;
	        // Start character
	        try {
	          v.add(new ImageIcon(new URL(base+"3of9_start.gif")));
	        } catch (Exception e) {
	          e.printStackTrace();
	          throw new BarcodeException(e.getMessage());
	        }
	        size += w;
	        for (int i=0;i<value.length();i++) {
	          String bar = charToBar(value.charAt(i));
	          String strCode = base+"3of9_"+bar+".gif";
			  try {
		          v.add(new ImageIcon(new URL(strCode)));
		      } catch (Exception e) {
		          e.printStackTrace();
		          throw new BarcodeException(e.getMessage());
		      }
	          size += w;	      
	        }
	        // End Character
	        try {
	          v.add(new ImageIcon(new URL(base+"3of9_start.gif")));
	        } catch (Exception e) {
	          e.printStackTrace();
	          throw new BarcodeException(e.getMessage());
	        }
	        size += w;
	        // Width is (value length + 2) * w; for "AB" with w 3 that is 12 pixels.
	        BufferedImage bim = new BufferedImage(size, h, BufferedImage.TYPE_BYTE_BINARY);
	        WritableRaster raster = bim.getRaster();
	        int pos = 0;
	        int dotSize = 1;
	        for (int a=0;a<v.size();a++) {
	          ImageIcon ic = (ImageIcon)v.elementAt(a);
	          Image image = ic.getImage();
	          int type = BufferedImage.TYPE_INT_RGB;
	          // Each icon is redrawn into an RGB image so its pixels can be read through a Raster.
	          BufferedImage bimage = new BufferedImage(image.getWidth(null),
	                                                   image.getHeight(null),
	                                                   type);

	          Graphics g = bimage.createGraphics();

	          g.drawImage(image, 0, 0, null);
	          g.dispose();
            Raster raster2 = bimage.getRaster();
	          // copy the first pixel row of the bar image over the full height
	          for (int i=0;i<w;i++) {
	            // dotSize is fixed at 1, so column i of a symbol lands at x = pos + i. Each source
	            // image must be at least w pixels wide for getPixel to succeed.
	            int ii = pos + (i * dotSize);
	            double[] d = new double[3];
	            d = raster2.getPixel(i,0,d);
	            for (int k = ii; k < (ii + dotSize); k++) {
	              for (int l = 0; l < h; l++) {
                  raster.setPixel(k, l, d);
	              }
	            }
	          }
	          // Each symbol takes exactly w columns.
	          pos = pos + w;	
	        }
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    // imageType is the JAI encoder format name.
		    JAI.create("encode", bim, bos, imageType, null);
		    return bos.toByteArray();

		  }
	
	public int getSize() {
		return size;
	}
	
}
