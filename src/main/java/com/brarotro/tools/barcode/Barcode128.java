/*
 * Renders Code 128 barcodes from text, either as an HTML table of GIF images with one image per
 * symbol, or as one encoded raster image built from those same GIFs. The constructor fills three
 * lookup maps, one for each code set. Each map is keyed by a symbol's text in that set and points
 * at the Code128 record shared by all three maps. Both public entry points call createBarcode
 * first, which fills the barcode vector with the set B start symbol, one symbol per input
 * character, a modulo-103 check symbol and the stop symbol. createHtml and writeImageToByteArray
 * then walk that vector: the first appends img tags to the html field, and the second copies image
 * columns into one bitmap while summing its width into size. Because barcode, html and size are
 * instance fields reused by every call, an instance holds only the result of its latest call.
 */
package com.brarotro.tools.barcode;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.swing.ImageIcon;

/**
 * 
 * - With Start and Stop symbols
 * - Automatically generates check digit
 * 
 * This class builds the HTML code that creates the barcode using gif images
 */
public class Barcode128 {   
    /**
     * Symbols of the latest encoded text in output order (start, data, check, stop); createBarcode
     * clears it at the start of each call.
     */
    Vector barcode;
    /**
     * Accumulated HTML output. createHtml resets it and addReps appends to it, so calling addReps
     * alone keeps adding to whatever is already there.
     */
    String html;
    /**
     * Pixel width of the last bitmap built by writeImageToByteArray: 22 per symbol, or 26 for the
     * stop symbol. It stays 0 until that method runs.
     */
    int size;
    /**
     * Set A lookup from symbol text to Code128 record, for example "SOH" to value 65. The key
     * "N/A" is put for values 104 and 105, so the later put leaves 105.
     */
    public HashMap encodingMapA = new HashMap();
    /**
     * Set B lookup, the one createBarcode uses. Printable single characters map to values 0
     * through 94, for example "a" to 65, and "N/A" ends at value 105 here as well.
     */
    public HashMap encodingMapB = new HashMap();
    /**
     * Set C lookup. Two-digit strings "00" to "99" map to values 0 to 99, and "CODE B", "CODE A"
     * and "FNC 1" map to 100, 101 and 102, so createBarcode finds a check symbol for every
     * remainder from 0 to 102. "N/A" ends at value 104.
     */
    public HashMap encodingMapC = new HashMap();

    /**
     * Builds all 107 symbol records, values 0 to 106, and registers each one in all three maps
     * under its set A, B and C text, so the same record object is reachable from every map.
     */
    public Barcode128() {
        super();
        barcode = new Vector();
        html = "";
        Code128 c = null;
        // The arguments are the symbol value, its set A, B and C texts, then six integers; value 0
        // is the space in sets A and B and "00" in set C.
        c = new Code128(0, String.valueOf(' '), String.valueOf(' '), "00", 2, 1, 2, 2, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(1, "!", "!", "01", 2, 2, 2, 1, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(2, "\"", "\"", "02", 2, 2, 2, 2, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(3, "#", "#", "03", 1, 2, 1, 2, 2, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(4, "$", "$", "04", 1, 2, 1, 3, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(5, "%", "%", "05", 1, 3, 1, 2, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(6, "&", "&", "06", 1, 2, 2, 2, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(7, "'", "'", "07", 1, 2, 2, 3, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(8, "(", "(", "08", 1, 3, 2, 2, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(9, ")", ")", "09", 2, 2, 1, 2, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(10, "*", "*", "10", 2, 2, 1, 3, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(11, "+", "+", "11", 2, 3, 1, 2, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(12, ",", ",", "12", 1, 1, 2, 2, 3, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(13, "-", "-", "13", 1, 2, 2, 1, 3, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(14, ".", ".", "14", 1, 2, 2, 2, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(15, "/", "/", "15", 1, 1, 3, 2, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(16, "0", "0", "16", 1, 2, 3, 1, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(17, "1", "1", "17", 1, 2, 3, 2, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(18, "2", "2", "18", 2, 2, 3, 2, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(19, "3", "3", "19", 2, 2, 1, 1, 3, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(20, "4", "4", "20", 2, 2, 1, 2, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(21, "5", "5", "21", 2, 1, 3, 2, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(22, "6", "6", "22", 2, 2, 3, 1, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(23, "7", "7", "23", 3, 1, 2, 1, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(24, "8", "8", "24", 3, 1, 1, 2, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(25, "9", "9", "25", 3, 2, 1, 1, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(26, ":", ":", "26", 3, 2, 1, 2, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(27, ";", ";", "27", 3, 1, 2, 2, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(28, "<", "<", "28", 3, 2, 2, 1, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(29, "=", "=", "29", 3, 2, 2, 2, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(30, ">", ">", "30", 2, 1, 2, 1, 2, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(31, "?", "?", "31", 2, 1, 2, 3, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(32, "@", "@", "32", 2, 3, 2, 1, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(33, "A", "A", "33", 1, 1, 1, 3, 2, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(34, "B", "B", "34", 1, 3, 1, 1, 2, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(35, "C", "C", "35", 1, 3, 1, 3, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(36, "D", "D", "36", 1, 1, 2, 3, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(37, "E", "E", "37", 1, 3, 2, 1, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(38, "F", "F", "38", 1, 3, 2, 3, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(39, "G", "G", "39", 2, 1, 1, 3, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(40, "H", "H", "40", 2, 3, 1, 1, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(41, "I", "I", "41", 2, 3, 1, 3, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(42, "J", "J", "42", 1, 1, 2, 1, 3, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(43, "K", "K", "43", 1, 1, 2, 3, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(44, "L", "L", "44", 1, 3, 2, 1, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(45, "M", "M", "45", 1, 1, 3, 1, 2, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(46, "N", "N", "46", 1, 1, 3, 3, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(47, "O", "O", "47", 1, 3, 3, 1, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(48, "P", "P", "48", 3, 1, 3, 1, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(49, "Q", "Q", "49", 2, 1, 1, 3, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(50, "R", "R", "50", 2, 3, 1, 1, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(51, "S", "S", "51", 2, 1, 3, 1, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(52, "T", "T", "52", 2, 1, 3, 3, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(53, "U", "U", "53", 2, 1, 3, 1, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(54, "V", "V", "54", 3, 1, 1, 1, 2, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(55, "W", "W", "55", 3, 1, 1, 3, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(56, "X", "X", "56", 3, 3, 1, 1, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(57, "Y", "Y", "57", 3, 1, 2, 1, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(58, "Z", "Z", "58", 3, 1, 2, 3, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(59, "[", "[", "59", 3, 3, 2, 1, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(60, "\\", "\\", "60", 3, 1, 4, 1, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(61, "]", "]", "61", 2, 2, 1, 4, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(62, "^", "^", "62", 4, 3, 1, 1, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(63, "_", "_", "63", 1, 1, 1, 2, 2, 4);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        // From value 64 on, set A holds control-character names such as "NUL" while set B holds
        // lower-case letters and punctuation, so the same value is found under different keys in
        // each map.
        c = new Code128(64, "NUL", "`", "64", 1, 1, 1, 4, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(65, "SOH", "a", "65", 1, 2, 1, 1, 2, 4);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(66, "STX", "b", "66", 1, 2, 1, 4, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(67, "ETX", "c", "67", 1, 4, 1, 1, 2, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(68, "EOT", "d", "68", 1, 4, 1, 2, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(69, "ENQ", "e", "69", 1, 1, 2, 2, 1, 4);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(70, "ACK", "f", "70", 1, 1, 2, 4, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(71, "BEL", "g", "71", 1, 2, 2, 1, 1, 4);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(72, "BS", "h", "72", 1, 2, 2, 4, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(73, "HT", "i", "73", 1, 4, 2, 1, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(74, "LF", "j", "74", 1, 4, 2, 2, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(75, "VT", "k", "75", 2, 4, 1, 2, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(76, "FF", "l", "76", 2, 2, 1, 1, 1, 4);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(77, "CR", "m", "77", 4, 1, 3, 1, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(78, "SO", "n", "78", 2, 4, 1, 1, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(79, "SI", "o", "79", 1, 3, 4, 1, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(80, "DLE", "p", "80", 1, 1, 1, 2, 4, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(81, "DC1", "q", "81", 1, 2, 1, 1, 4, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(82, "DC2", "r", "82", 1, 2, 1, 2, 4, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(83, "DC3", "s", "83", 1, 1, 4, 2, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(84, "DC4", "t", "84", 1, 2, 4, 1, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(85, "NAK", "u", "85", 1, 2, 4, 2, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(86, "SYN", "v", "86", 4, 1, 1, 2, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(87, "ETB", "w", "87", 4, 2, 1, 1, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(88, "CAN", "x", "88", 4, 2, 1, 2, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(89, "EM", "y", "89", 2, 1, 2, 1, 4, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(90, "SUB", "z", "90", 2, 1, 4, 1, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(91, "ESC", "{", "91", 4, 1, 2, 1, 2, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(92, "FS", "|", "92", 1, 1, 1, 1, 4, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(93, "GS", "}", "93", 1, 1, 1, 3, 4, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(94, "RS", "~", "94", 1, 3, 1, 1, 4, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        // Set B's text for value 95 is the three-letter string "DEL". A single input character can
        // never match it, so createBarcode rejects the delete character with BarcodeException.
        c = new Code128(95, "US", "DEL", "95", 1, 1, 4, 1, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(96, "FNC 3", "FNC 3", "96", 1, 1, 4, 3, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(97, "FNC 2", "FNC 2", "97", 4, 1, 1, 1, 1, 3);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(98, "SHIFT", "SHIFT", "98", 4, 1, 1, 3, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(99, "CODE C", "CODE C", "99", 1, 1, 3, 1, 4, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        // Values 100 and 101 change meaning between sets: 100 is "CODE B" in A but "FNC 4" in B,
        // and 101 is "FNC 4" in A but "CODE A" in B and C.
        c = new Code128(100, "CODE B", "FNC 4", "CODE B", 1, 1, 4, 1, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(101, "FNC 4", "CODE A", "CODE A", 3, 1, 1, 1, 4, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(102, "FNC 1", "FNC 1", "FNC 1", 4, 1, 1, 1, 3, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        // Each of the three start symbols, values 103 to 105, carries "START" in only one set, so
        // lookupVal(1, "START") yields value 104. The "N/A" entries in the other sets overwrite
        // one another.
        c = new Code128(103, "START", "N/A", "N/A", 2, 1, 1, 4, 1, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(104, "N/A", "START", "N/A", 2, 1, 1, 2, 1, 4);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        c = new Code128(105, "N/A", "N/A", "START", 2, 1, 1, 2, 3, 2);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
        // The stop symbol 106 is stored under "STOP" in every set; addReps and
        // writeImageToByteArray give it more width than any other symbol.
        c = new Code128(106, "STOP", "STOP", "STOP", 2, 3, 3, 1, 1, 1);
        encodingMapA.put(c.aVal, c);
        encodingMapB.put(c.bVal, c);
        encodingMapC.put(c.cVal, c);
    }
    
    /**
     * Insert repititions of gif
     * 
     * @param base url of context to be used directly with <img src= ...
     * 
     * @param ch - symbol to render
     * @param width - overall width size
     * @param height - height of barcode
     */
    public void addReps(String base, Code128 ch, int width, int height) {
        String block = "";
        String temp = "";
        String strCode = "";
        
        // The image file name is the symbol value padded to three digits: 5 becomes "005", 42
        // becomes "042" and 104 stays "104", giving names such as code_005.gif.
        temp = String.valueOf(ch.code);
        
        if (temp.length() == 1) {
            strCode = "00" + temp;
        } else if (temp.length() == 2) {
            strCode = "0" + temp;
        } else if (temp.length() == 3) {
            strCode = temp;
        }
        
        //file extension
        block = strCode +  ".gif";
        
        String uri = "";
        
        // A slash is appended only when base lacks one, so "barcodes" and "barcodes/" both produce
        // "barcodes/code_005.gif".
        if (! base.endsWith("/")) {
            uri = base + "/";
        } else {
            uri = base;
        }
        
        html += "<img src=\"";
        html += uri;
        html += "code_";
        html += block;
        html += "\" border=0 width=";
        // thisUnitWidth is the pixel width per unit for this symbol, while defaultUnitWidth is the
        // divisor that turns the requested width into a count of units.
        int thisUnitWidth = 11;  // Default width of one char
        int defaultUnitWidth = 11; // Default width of one char
        
        // (value 106 is the barcode STOP code, it is wider than the others)
        if (ch.code == 106) 
            thisUnitWidth = 13;  // Default width of the STOP char
        
        // The unit count is width divided by 11, rounded up. Width 34 gives mult 3 and remainder
        // 1, so four units: w is 44, or 52 for the stop symbol. Width 22 divides exactly and gives
        // 22, or 26 for stop.
        int remainder = width % defaultUnitWidth;
        int mult = width / defaultUnitWidth;
        int w;
        // Width 0 makes both mult and remainder 0, so w comes out 0 and the check below raises it
        // to 11 for every symbol, the stop symbol included.
        if (remainder == 0)
            w = thisUnitWidth * mult;
        else
            w = thisUnitWidth * (mult + 1);
        //use number of char required 
        if (w == 0) 
            w = 11;
        block = String.valueOf(w);
        html += block;
        // The height is written without validation, so any int, including 0 or a negative value,
        // goes straight into the tag.
        html += " height=";
        block = String.valueOf(height);
        html += block;
        
        //now create alt
        html += " alt=\"";
        // For the quote, apostrophe, backtick and backslash symbols the alt text gets a "code"
        // prefix before the escaped character, so value 2 yields alt="code&quot;". Other symbols
        // use their set B text alone, such as "START" or "STOP".
        if (ch.bVal.equals("\'") || ch.bVal.equals("\"") || ch.bVal.equals("`") || ch.bVal.equals("\\")) {
            html += "code";
        }
        // Escaping keeps characters such as <, > and & from breaking the quoted attribute;
        // backtick and backslash pass through unchanged.
        html += escapeHtml(ch.bVal);
        html += "\">";
    }

    /**
     * Encodes a plain text value for use inside a quoted HTML attribute
     */
    private static String escapeHtml(String value) {
        // Each character is either copied or replaced by its entity, so the output is never
        // shorter than the input; "a<b" becomes "a&lt;b". A null value fails with
        // NullPointerException at value.length().
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
    
    /**
     * Create barcode as a Vector list
     * @param text string value to convert to barcode
     */
    public void createBarcode(String text) throws BarcodeException {
        int cksum = 0;
        int pos = 0;
        String getCh = "";
        Code128 ch = null;
        // Clearing first keeps a previous call's symbols out. If a character is rejected later,
        // the vector keeps the start symbol and the characters accepted before the failure.
        barcode.clear();
        //Add Start Code
        ch = lookupVal(1, "START"); //start code of set B (value 104)
        barcode.add(ch);
        // The start value counts with weight 1, and each data symbol is then weighted by its
        // 1-based position: for "AB" the sum is 104 + 1*33 + 2*34 = 205.
        cksum += ch.code;
        
        // For empty text the loop does not run, and the vector ends up as start 104, check value 1
        // (104 % 103) and stop 106.
        for (int i = 0; i < text.length(); i++) {
            // Each input character becomes a one-character key. Anything missing from the set B
            // map, such as control characters or non-ASCII letters, stops encoding with
            // BarcodeException.
            getCh = text.substring(i, i + 1);
            ch = lookupVal(1, getCh);
            if (ch == null) {
                throw new BarcodeException("Unsupported barcode character");
            }
            barcode.add(ch);
            pos += 1;
            cksum += pos * ch.code;
        }
        
        //Add Checksum
        String strCheckSum = "";
        // The remainder, 0 to 102, is turned into the matching set C key: 7 becomes "07", 34 stays
        // "34", and 100, 101 and 102 become "CODE B", "CODE A" and "FNC 1". For "AB", 205 % 103 =
        // 102 selects the "FNC 1" record.
        strCheckSum = String.valueOf(cksum % 103);
        
        if ((strCheckSum.length() == 1) && (! strCheckSum.equalsIgnoreCase("100")) && (! strCheckSum.equalsIgnoreCase("101")) && (! strCheckSum.equalsIgnoreCase("102"))) { 
            //put zero in front
            strCheckSum = "0" + strCheckSum;
        } else if (strCheckSum.equalsIgnoreCase("100")) {
            strCheckSum = "CODE B";
        } else if (strCheckSum.equalsIgnoreCase("101")) {
            strCheckSum = "CODE A";
        } else if (strCheckSum.equalsIgnoreCase("102")) {
            strCheckSum = "FNC 1";
        } 
        
        // Set C is used because it is the only map whose keys cover every value from 0 to 102 by
        // number, so this returns the record whose value equals the remainder.
        ch = (Code128)encodingMapC.get(strCheckSum);
        barcode.add(ch);
        
        //Add End Code
        ch = lookupVal(1, "STOP"); //read value 106
        barcode.add(ch);
    }
    
    /**
     * Traverses vector and builds HTML-based version of the barcode
     * 
     * @param base url of context, used for images
     * @param width - overall width of the barcode
     * @param height - overall height of the barcode
     */
    public void createHtml(String base, int width, int height) {
        // Resetting html here makes repeated calls start fresh. Each symbol gets its own cell
        // followed by CRLF, and an empty vector yields an empty table row.
        html = "<table border=0 cellspacing=0 cellpadding=0><tr>";
        for (int i = 0; i < barcode.size(); i++) {
            Code128 ch = new Code128();
            ch = (Code128)barcode.elementAt(i);
            
            html += "<td>";
            // addReps appends directly to html, which is why the cell tags are added before and
            // after the call.
            addReps(base, ch, width, height);
            html += "</td>";
            html += "\r\n";
        }
        html += "</tr></table>";
    }

    /**
     * Encodes text with createBarcode, loads each symbol's GIF from base as a URL, and copies the
     * top pixel row of each GIF into one bitmap that is height rows tall. The bitmap is then
     * encoded in the given format through JAI and returned as bytes.
     */
    public byte[] writeImageToByteArray(String text, String format, String base, int width, int height) throws BarcodeException {
    	// v holds one ImageIcon per symbol, at the same index as in barcode, which the second loop
    	// relies on.
    	Vector v = new Vector();
    	try {
    		createBarcode(text);
    	} catch (BarcodeException ex) {ex.printStackTrace(); throw ex;}

        // size is recomputed from zero on each call. Text "A" gives start, A, check and stop
        // symbols, so 22 * 3 + 26 = 92 pixels.
        size = 0;
        for (int i = 0; i < barcode.size(); i++) {
            Code128 ch = (Code128)barcode.elementAt(i);
            String temp = String.valueOf(ch.code);
            String strCode = "";
            
            if (temp.length() == 1) {
                strCode = "00" + temp;
            } else if (temp.length() == 2) {
                strCode = "0" + temp;
            } else if (temp.length() == 3) {
                strCode = temp;
            }
            
            strCode = strCode +  ".gif";
            strCode = "code_" + strCode;
            
            // base must form an absolute URL here, because new URL rejects a relative path such as
            // "barcodes/". That failure, like any other loading error, is rethrown as
            // BarcodeException with the original message.
            if (!base.endsWith("/")) 
                strCode =  base + "/" + strCode;
            else
                strCode =  base + strCode;

            
            try {
            	v.add(new ImageIcon(new URL(strCode)));
            } catch (Exception ex){ex.printStackTrace(); throw new BarcodeException(ex.getMessage());}

            size += (ch.code != 106 ? 22 : 26);
        }
        
        // TYPE_BYTE_BINARY stores one bit per pixel, so each color copied in is reduced to black
        // or white. A height of 0 or less makes this constructor throw IllegalArgumentException.
        BufferedImage bim = new BufferedImage(size, height, BufferedImage.TYPE_BYTE_BINARY);
        // pos is the next free column in bim, and dotSize is the number of output columns per
        // source column, here 1.
        int pos = 0, dotSize = 1;
        
        for (int index = 0; index < barcode.size(); index++) {
        	ImageIcon ic = (ImageIcon)v.elementAt(index);
        	Code128 ch = (Code128)barcode.elementAt(index);
            int isize = (ch.code != 106 ? 22 : 26);
        	
            Image image = ic.getImage();
            int type = BufferedImage.TYPE_INT_RGB;
            // Each GIF must have loaded with a width of at least isize pixels and a positive
            // height. Columns 0 to isize-1 of row 0 are read below, and getRGB throws outside the
            // image.
            BufferedImage  bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
            
            // Draw image into buffered image, otherwise no access to pixel data
            Graphics g = bimage.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            
            // Copy the first pixel row, stretched over the full height
            for (int i = 0; i < isize; i++) {
                int ii = pos + (i * dotSize);
                int color = bimage.getRGB(i, 0);
                for (int k = ii;k < ii + dotSize;k++)
                    for (int l = 0;l < height;l++)
                        bim.setRGB(k, l, color);
            }
            // Advancing by isize keeps the symbols adjacent, so after the loop pos equals size.
            pos += isize;
        }
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JAI's encode operation writes bim into bos in the named format; the format string is
        // passed through unchanged.
        JAI.create("encode", bim, bos, format, null);
		return bos.toByteArray();
    }
    
    /**
     * Returns the pixel width from the last writeImageToByteArray call, or 0 if that method has
     * not run on this instance.
     */
    public int getSize() {
    	return size;
    }

    /**
     * Primary method for generating barcode output
     * @param text value to convert to barcode
     * 
     * @param base url of context, used for images
     * 
     * @param width - overall width of the barcode
     * @param height - overall height of the barcode
     * 
     * @return string of html for generating barcode
     */
    public String getBarcodeHtml(String text, String base, int width, int height) throws BarcodeException {
        String result = "";
        
        try {
             // The order matters because createHtml reads the vector that createBarcode has just
             // filled.
             createBarcode(text);
             createHtml(base, width, height);
             result = html;
         } catch(BarcodeException be) {
             // The rethrown exception's message gets the prefix "BarcodeException ", for example
             // "BarcodeException Unsupported barcode character".
             throw new BarcodeException("BarcodeException " + be.getMessage());
         }
        return result;
    }

    /**
     * Looks up a symbol by value in code set A (0), B (1) or C (2)
     */
    private Code128 lookupVal(int encoding, String val) {
    	// Any encoding other than 0, 1 or 2, and any text missing from the chosen map, gives null,
    	// so callers must check the result.
    	switch (encoding) {
    	case 0:
    		// On a hit, get is called twice. The first call only separates a stored record from a
    		// missing key, which works because the maps hold no null values.
    		if (encodingMapA.get(val) != null) {
                return (Code128)encodingMapA.get(val);
            }
    		break;
    	case 1:
    		if (encodingMapB.get(val) != null) {
                return (Code128)encodingMapB.get(val);
            }
    		break;
    	case 2:
    		if (encodingMapC.get(val) != null) {
                return (Code128)encodingMapC.get(val);
            }
    		break;
    	default:
    		break;
    	}
        return null;
    }
    
    public static void main(String[] args) {
        // The sample text uses only set B characters. Width 34 rounds up to four units, so each
        // image is 44 pixels wide, or 52 for the stop symbol, at height 40; "barcodes/" stays a
        // relative path in the src attributes.
        Barcode128 bc = new Barcode128();
        try {
        	System.out.println(bc.getBarcodeHtml("RBS/1.0/GDS::D9971454", "barcodes/", 34, 40));
        } catch (BarcodeException e) {
            e.printStackTrace();
        }
    }
}
