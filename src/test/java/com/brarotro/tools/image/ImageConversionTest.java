/*
 * Builds small PDFs with PDFBox and checks how ImageUtil converts them to multi-page TIFF in three
 * ways: in process, through ImageUtilSupportServer reached by ImageUtilSupportClient over plain
 * and TLS sockets, and through an external gs command chosen by system properties. Rendered pages
 * are read back with ImageIO and probed for black pixels where the PDF drew a box. TiffImage is
 * tested for private text and XML tags, sorted directory entries, rotation, page selection and
 * file round trips. System properties, the default SSLContext and the client's remote server are
 * global, so each test restores them in finally.
 */
package com.brarotro.tools.image;

import com.brarotro.tools.tiff.TiffImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import junit.framework.TestCase;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * PDF to TIFF and PNG conversion, locally, through the conversion server and
 * through Ghostscript; TIFF rotation, page selection and private text tags.
 */
public class ImageConversionTest extends TestCase {

    /** A letter-size PDF of two pages, each with a black box: top half on page 1, bottom half on page 2. */
    static byte[] twoPagePdf() throws Exception {
        PDDocument doc = new PDDocument();
        for (int i = 0; i < 2; i++) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            PDPageContentStream cs = new PDPageContentStream(doc, page);
            // Letter is 612 by 792 points. The box spans x 100 to 500, and y 500 to 700 on page 1
            // or y 100 to 300 on page 2, with PDF y rising from the bottom.
            cs.addRect(100, i == 0 ? 500 : 100, 400, 200);
            cs.fill();
            cs.close();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        doc.close();
        return out.toByteArray();
    }

    /** Many pages of text, each page with a font of its own that Ghostscript reports loading. */
    static byte[] textPdf(int count) throws Exception {
        PDDocument doc = new PDDocument();
        for (int i = 0; i < count; i++) {
            PDPage page = new PDPage(PDRectangle.LETTER);
            doc.addPage(page);
            PDPageContentStream cs = new PDPageContentStream(doc, page);
            cs.beginText();
            cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
            cs.showText("page " + (i + 1));
            cs.endText();
            cs.close();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        doc.close();
        return out.toByteArray();
    }

    /**
     * Decodes every page with the first ImageIO TIFF reader; getNumImages(true) may scan the whole
     * stream to count the pages.
     */
    static BufferedImage[] pages(byte[] tiff) throws Exception {
        ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("tiff").next();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff));
        reader.setInput(in);
        BufferedImage[] images = new BufferedImage[reader.getNumImages(true)];
        for (int i = 0; i < images.length; i++) {
            images[i] = reader.read(i);
        }
        return images;
    }

    private static boolean black(BufferedImage img, int x, int y) {
        // Masks off alpha, so only the RGB part has to be zero.
        return (img.getRGB(x, y) & 0xffffff) == 0;
    }

    /**
     * One pixel per point gives 612 by 792 pixels. Image rows run downward, so PDF y 600 (inside
     * page 1's box) is row 792-600=192, and PDF y 200 is row 592, which is outside page 1's box
     * but inside page 2's. Point 20,20 is outside every box.
     */
    private static void assertRendered(byte[] tiff, int bitsPerPixel) throws Exception {
        BufferedImage[] images = pages(tiff);
        assertEquals(2, images.length);
        assertEquals(612, images[0].getWidth());
        assertEquals(792, images[0].getHeight());
        // The pixel size is 1 for bilevel output and 8 for grayscale.
        assertEquals(bitsPerPixel, images[0].getColorModel().getPixelSize());
        assertTrue(black(images[0], 300, 792 - 600));
        assertFalse(black(images[0], 300, 792 - 200));
        assertTrue(black(images[1], 300, 792 - 200));
        assertFalse(black(images[1], 20, 20));
    }

    public void testPdfToTiffLocally() throws Exception {
        byte[] tiff = ImageUtil.toTIFF("application/pdf", twoPagePdf());
        assertRendered(tiff, 1);
        assertEquals(2, TiffImage.getNumPagesInTiff(tiff));
        try {
            // Page counting rejects non-TIFF input with an IOException.
            TiffImage.getNumPagesInTiff(twoPagePdf());
            fail("a PDF is no TIFF");
        } catch (IOException expected) {
        }
        // TIFF input comes back as the same array, not a copy.
        assertSame(tiff, ImageUtil.toTIFF("image/tiff", tiff));
        try {
            BufferedImage png = ImageIO.read(new ByteArrayInputStream(ImageUtil.imageToByteArray(pages(tiff)[1])));
            assertTrue(black(png, 300, 792 - 200));
        } finally {
            new File("c:\\tmp\\test.png").delete(); // the debugging copy imageToByteArray leaves behind
        }
        // In process, GIF has no TIFF conversion and gives null; the server path throws for the
        // same kind of call.
        assertNull(ImageUtil.toTIFF("image/gif", tiff));

        // Grayscale quality must give 8-bit pages with the same size and box positions. Both
        // properties are cleared in finally so later tests render bilevel again.
        System.setProperty("scrittura.pdfpreview.quality", "grayscale");
        System.setProperty("scrittura.pdfpreview.bbox.useIText", "true");
        try {
            assertRendered(ImageUtil.toTIFF("application/pdf", twoPagePdf()), 8);
        } finally {
            System.clearProperty("scrittura.pdfpreview.quality");
            System.clearProperty("scrittura.pdfpreview.bbox.useIText");
        }
    }

    private static int startServer() throws Exception {
        // Binding port 0 and closing the socket yields a free port number for the server.
        ServerSocket probe = new ServerSocket(0);
        final int port = probe.getLocalPort();
        probe.close();
        // The server's main runs in a daemon thread, so it does not keep the JVM alive. The
        // half-second sleep is the only wait before clients connect.
        Thread server = new Thread() {
            public void run() {
                ImageUtilSupportServer.main(new String[] {String.valueOf(port)});
            }
        };
        server.setDaemon(true);
        server.start();
        Thread.sleep(500);
        return port;
    }

    public void testConversionServerOnLoopback() throws Exception {
        // false selects a plain socket; from here on toTIFF goes to the server instead of
        // converting in process.
        ImageUtilSupportClient.addRemoteServer("localhost", startServer(), false);
        try {
            assertRendered(ImageUtil.toTIFF("application/pdf", twoPagePdf()), 1);
            try {
                // Where in-process conversion returns null for GIF, the remote path must throw.
                ImageUtil.toTIFF("image/gif", new byte[] {1});
                fail("the server answers an empty reply");
            } catch (RuntimeException expected) {
            }
        } finally {
            // Later tests must convert in process again.
            ImageUtilSupportClient.resetRemoteServer();
        }
    }

    public void testConversionServerOverSslChecksTheHostName() throws Exception {
        File store = File.createTempFile("server", ".p12");
        store.delete();
        // Creates a PKCS12 store with an RSA key whose certificate names only localhost, as CN and
        // as a DNS subject alternative name.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-keystore", store.getPath(), "-storepass", "secret", "-alias", "server", "-keyalg", "RSA",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(store);
        keys.load(in, "secret".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store is the trust store, so the self-signed certificate is accepted on the
        // client side.
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext saved = SSLContext.getDefault();
        // Installs the context as the JVM default, saving the old one for finally; the keyStore
        // property is also set while the test runs.
        SSLContext.setDefault(tls);
        System.setProperty("javax.net.ssl.keyStore", store.getPath());
        try {
            int port = startServer();
            // true selects TLS, and the host name localhost matches the certificate.
            ImageUtilSupportClient.addRemoteServer("localhost", port, true);
            assertRendered(ImageUtil.toTIFF("application/pdf", twoPagePdf()), 1);
            ImageUtilSupportClient.resetRemoteServer();
            ImageUtilSupportClient.addRemoteServer("127.0.0.1", port, true);
            try {
                ImageUtil.toTIFF("application/pdf", twoPagePdf());
                fail("the certificate names localhost only");
            } catch (RuntimeException expected) {
            }
        } finally {
            ImageUtilSupportClient.resetRemoteServer();
            SSLContext.setDefault(saved);
            System.clearProperty("javax.net.ssl.keyStore");
            store.delete();
        }
    }

    public void testGhostscriptTiffAndPngPages() throws Exception {
        // Routes PDF conversion to a gs executable found on the path. The tiffg4 device at -r72
        // gives the same page size as in-process conversion.
        System.setProperty("scrittura.gs.exe", "gs");
        System.setProperty("scrittura.gs.useQuote", "false");
        System.setProperty("scrittura.pdfpreview.useGS", "true");
        System.setProperty("scrittura.gs.pdf2tif.args", "-r72 -dNOPAUSE -dSAFER -dBATCH -sDEVICE=tiffg4");
        try {
            byte[] tiff = ImageUtil.toTIFF("application/pdf", twoPagePdf());
            assertEquals(2, pages(tiff).length);
            assertTrue(black(pages(tiff)[0], 300, 792 - 600));

            byte[] pngx = ImageUtil.toPNGX("application/pdf", twoPagePdf());
            // The PNGX layout as read here: a 2-byte big-endian page count, then a 4-byte
            // big-endian length for the first PNG at offset 2. The first PNG's bytes start at
            // offset 10.
            assertEquals(2, ((pngx[0] & 0xff) << 8) | (pngx[1] & 0xff));
            int first = ((pngx[2] & 0xff) << 24) | ((pngx[3] & 0xff) << 16) | ((pngx[4] & 0xff) << 8) | (pngx[5] & 0xff);
            BufferedImage png = ImageIO.read(new ByteArrayInputStream(pngx, 10, first));
            assertNotNull("page 1 is a PNG", png);
            assertEquals(900, png.getWidth());

            byte[] talkative = textPdf(800); // Ghostscript writes a line or two for each page
            // The page count checks that gs's long console output does not cost any pages.
            assertEquals(800, TiffImage.getNumPagesInTiff(ImageUtil.toTIFF("application/pdf", talkative)));
            // Ten dpi grayscale keeps 800 PNG pages small. The count of 800 needs both bytes of
            // the header (3 in the high byte, 32 in the low byte).
            System.setProperty("scrittura.gs.pdf2png.args", "-r10 -dNOPAUSE -dSAFER -dBATCH -sDEVICE=pnggray");
            pngx = ImageUtil.toPNGX("application/pdf", talkative);
            assertEquals(800, ((pngx[0] & 0xff) << 8) | (pngx[1] & 0xff));
        } finally {
            System.clearProperty("scrittura.gs.exe");
            System.clearProperty("scrittura.gs.useQuote");
            System.clearProperty("scrittura.pdfpreview.useGS");
            System.clearProperty("scrittura.gs.pdf2tif.args");
            System.clearProperty("scrittura.gs.pdf2png.args");
        }
    }

    public void testRotateSelectAndPrivateText() throws Exception {
        byte[] tiff = ImageUtil.toTIFF("application/pdf", twoPagePdf());

        // putText and putXML attach strings to page 0 as private tags; WriteTiff with no argument
        // returns the encoded bytes.
        TiffImage image = new TiffImage();
        image.ReadTiff(tiff);
        image.putText(0, "Caf\u00e9 Z\u00fcrich, Gr\u00fc\u00dfe");
        image.putXML(0, "<doc>page one</doc>");
        image.WriteTiff();
        byte[] tagged = image.WriteTiff();
        // Little-endian header: bytes 4 to 7 hold the first directory's offset. The directory
        // starts with a 2-byte entry count, and each 12-byte entry begins with its tag, masked
        // here to unsigned.
        ByteBuffer ifd = ByteBuffer.wrap(tagged).order(ByteOrder.LITTLE_ENDIAN);
        int at = ifd.getInt(4);
        for (int i = 1; i < ifd.getShort(at); i++) {
            // TIFF requires directory entries sorted by tag, so the added private tags must be
            // placed in order.
            assertTrue("entries in ascending tag order", (ifd.getShort(at + 2 + 12 * i) & 0xffff) > (ifd.getShort(at + 2 + 12 * (i - 1)) & 0xffff));
        }
        TiffImage back = new TiffImage();
        back.ReadTiff(tagged);
        // Non-ASCII text must survive encoding and decoding.
        assertEquals("Caf\u00e9 Z\u00fcrich, Gr\u00fc\u00dfe", back.getText(0));
        assertEquals("<doc>page one</doc>", back.getXML(0));
        File file = File.createTempFile("tagged", ".tif");
        // The round trip through a file path returns a success flag.
        assertTrue(back.WriteTiff(file.getPath()));
        TiffImage fromFile = new TiffImage();
        fromFile.ReadTiff(file.getPath());
        assertEquals("Caf\u00e9 Z\u00fcrich, Gr\u00fc\u00dfe", fromFile.getText(0));
        file.delete();

        // A 90 degree turn swaps each page to 792 by 612. Page 1's box, rows 92 to 292 and columns
        // 100 to 500, maps under a clockwise turn to columns 499 to 699 and rows 100 to 500.
        // Column 600 is therefore inside the box and column 200 is not.
        BufferedImage[] rotated = pages(TiffImage.rotateTiff(tagged, 90));
        assertEquals(792, rotated[0].getWidth());
        assertEquals(612, rotated[1].getHeight());
        assertTrue("the box turns with the page", black(rotated[0], 600, 300));
        assertFalse(black(rotated[0], 200, 300));
        TiffImage rotatedTags = new TiffImage();
        rotatedTags.ReadTiff(TiffImage.rotateTiff(tagged, 90));
        // Private tags survive rotation.
        assertEquals("<doc>page one</doc>", rotatedTags.getXML(0));
        // Tag 296 is the TIFF ResolutionUnit, type 3 is SHORT, and value 2 means inches.
        assertTrue("resolution in inches", rotatedTags.toString().indexOf("tag: 296, type: 3, value: 2 ") >= 0);

        // Pages are selected by 1-based numbers given as strings; "2" picks the page with the
        // lower box.
        ArrayList second = new ArrayList(Arrays.asList(new String[] {"2"}));
        BufferedImage[] some = pages(TiffImage.rotateTiffSelectedPages(tiff, 90, second));
        // Only page 2 turns: page 1 keeps width 612, and page 2 becomes 792 wide.
        assertEquals(612, some[0].getWidth());
        assertEquals(792, some[1].getWidth());
        // With false, the result holds just the selected page, which carries page 2's box.
        BufferedImage[] selected = pages(TiffImage.getTiffSelectedPages(tiff, second, false));
        assertEquals(1, selected.length);
        assertTrue(black(selected[0], 300, 792 - 200));
        assertEquals(2, pages(TiffImage.getStandardScritturaTiff(tiff)).length);
    }
}
