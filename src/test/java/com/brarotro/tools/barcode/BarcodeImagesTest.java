/*
 * Checks the barcode classes by decoding their images with ZXing, checks that their HTML output
 * names only images that exist under the /barcodes/ resources, and checks that PDFDocument.append
 * joins PDF files. decode pads an image with a white margin before reading it. assertImagesShipped
 * counts the src attributes that begin with the resource base and requires that each one resolves.
 */
package com.brarotro.tools.barcode;

import com.brarotro.tools.pdf.PDFDocument;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * Each barcode's image decodes back to its value; the HTML names shipped
 * images; PDFs merge.
 */
public class BarcodeImagesTest extends TestCase {

    /**
     * The resource folder's URL, passed to the barcode classes as their image base so that each
     * src they write begins with it.
     */
    private static final String BASE = BarcodeImagesTest.class.getResource("/barcodes/").toString();

    /** Reads the barcode in the image, on a white margin as a scanner sees it. */
    static String decode(BufferedImage image) throws Exception {
        // A 20-pixel white border on each side, 40 in all across each dimension, gives the reader
        // the quiet zone that the bare image may lack.
        BufferedImage page = new BufferedImage(image.getWidth() + 40, image.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.drawImage(image, 20, 20, null);
        g.dispose();
        HashMap hints = new HashMap();
        // PURE_BARCODE tells the reader that the image holds only the barcode, and TRY_HARDER lets
        // it spend more effort on the decode.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new MultiFormatReader().decode(
            new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(page))), hints).getText();
    }

    static String decode(byte[] png) throws Exception {
        return decode(ImageIO.read(new ByteArrayInputStream(png)));
    }

    private static void assertImagesShipped(String html, int count) {
        // Only src values under BASE are counted; each captured remainder must name an existing
        // resource, and the total must equal count exactly.
        Matcher m = Pattern.compile("src=\"" + Pattern.quote(BASE) + "([^\"]+)\"").matcher(html);
        int found = 0;
        while (m.find()) {
            assertNotNull(m.group(1), BarcodeImagesTest.class.getResource("/barcodes/" + m.group(1)));
            found++;
        }
        assertEquals(count, found);
    }

    public void testCode128() throws Exception {
        Barcode128 code = new Barcode128();
        assertEquals("RBS/1.0-GDS:D9", decode(code.writeImageToByteArray("RBS/1.0-GDS:D9", "png", BASE, 2, 40)));
        // The expected image count, 14 + 3 = 17, must match exactly, so any extra or missing src
        // fails.
        assertImagesShipped(code.getBarcodeHtml("RBS/1.0-GDS:D9", BASE, 2, 40), 14 + 3);
        try {
            // é is outside code set B, so writing it must throw BarcodeException.
            code.writeImageToByteArray("Caf\u00e9", "png", BASE, 2, 40);
            fail("\u00e9 is not in code set B");
        } catch (BarcodeException expected) {
        }
    }

    public void testCode39() throws Exception {
        Barcode3of9 code = new Barcode3of9();
        byte[] first = code.writeImageToByteArray("ABC-12 $", "png", BASE, 16, 40);
        assertEquals("ABC-12 $", decode(first));
        byte[] again = code.writeImageToByteArray("ABC-12 $", "png", BASE, 16, 40);
        // After a second write of the same value, getSize and the PNG's own width both give 160,
        // which is 16 times 10.
        assertEquals(16 * 10, code.getSize());
        assertEquals(16 * 10, ImageIO.read(new ByteArrayInputStream(again)).getWidth());
        assertImagesShipped(code.getBarcodeHtml("ABC-12 $", BASE, 16, 40), 8 + 2);
        try {
            // A value with # must be refused already when building the HTML, not only when writing
            // an image.
            code.getBarcodeHtml("a#b", BASE, 16, 40);
            fail("# has no Code 39 character");
        } catch (BarcodeException expected) {
        }
    }

    public void testDataMatrix() throws Exception {
        BarcodeDataMatrix code = new BarcodeDataMatrix("brarotro tools 42", 4);
        assertEquals("brarotro tools 42", decode(code.writeImageToByteArray("png")));
        // The temp file is deleted in finally even when decoding fails.
        File file = new File(code.writeImageToTempFile("png"));
        try {
            assertEquals("brarotro tools 42", decode(ImageIO.read(file)));
        } finally {
            file.delete();
        }
        int size = code.getSize();
        // Asked for a width of size*3+1, the HTML writes size*3; with a size of 20, for example,
        // 61 is asked and 60 written.
        assertTrue(code.getBarcodeHtml(size * 3 + 1).contains("width='" + size * 3 + "'"));
    }

    private static byte[] pdf(int pages) throws Exception {
        // Blank pages are saved to bytes, so the merge sees real PDF files with known page counts.
        PDDocument doc = new PDDocument();
        for (int i = 0; i < pages; i++) {
            doc.addPage(new PDPage());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        doc.close();
        return out.toByteArray();
    }

    public void testPdfMerge() throws Exception {
        ArrayList pdfs = new ArrayList();
        pdfs.add(pdf(2));
        pdfs.add(pdf(1));
        // A 2-page and a 1-page file must merge into 3 pages.
        PDDocument merged = Loader.loadPDF(PDFDocument.append(pdfs));
        assertEquals(3, merged.getNumberOfPages());
        merged.close();
    }
}
