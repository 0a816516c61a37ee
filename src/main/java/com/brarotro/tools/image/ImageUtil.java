package com.brarotro.tools.image;

import com.brarotro.tools.io.FileUtil;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.media.jai.JAI;

import org.apache.log4j.Category;

/**
 * Image conversion utilities (PDF to TIFF / PNG)
 *
 */
public class ImageUtil {
	/**
	 * Tag numbers from the TIFF standard, used as the extra fields written by writeTiff.
	 */
	private static int TIFF_TAG_X_RES = 282;

	private static int TIFF_TAG_Y_RES = 283;

	private static int TIFF_TAG_RES_UNIT = 296;

	private static int TIFF_TAG_PHOTOMETRIC_INTERPRETATION = 262;

	private static int TIFF_TAG_FILL_ORDER = 266;

	private static int TIFF_TAG_SAMPLES_PER_PIXEL = 277;

	private static int TIFF_TAG_COMPRESSION = 259;

	/** Class specific logging instance */
	private static Category log = Category.getInstance(ImageUtil.class);

	/**
	 * Converts an image to a PNG <code>byte[]</code>
	 *
	 * @param image
	 *            The image to convert
	 *
	 * @return A PNG byte array of the contents of the image
	 */
	public static byte[] imageToByteArray(Image image) {

		// The image must be fully loaded: getWidth(null) gives -1 otherwise, and BufferedImage
		// rejects a non-positive size. TYPE_INT_RGB drops any alpha.
		BufferedImage bimage = new BufferedImage(image.getWidth(null), image
				.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = bimage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		JAI.create("encode", bimage, bos, "png", null);
		try {
			FileOutputStream fos = new FileOutputStream("c:\\tmp\\test.png");
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return bos.toByteArray();
	}

	/**
	 * @param sourceMimeType
	 *            source image mime type
	 * @param data
	 *            source image contents
	 * @return Byte contents of the converted image
	 */
	public static byte[] toTIFF(String sourceMimeType, byte[] data) {
		// May run on a registered remote server instead of locally; see ImageUtilSupportClient.
		return ImageUtilSupportClient.toTIFF(sourceMimeType, data);
	}

	/**
	 * @param sourceMimeType
	 *            source image mime type
	 * @param data
	 *            source image contents
	 * @return Byte contents of the converted image
	 */
	public static byte[] toPNGX(String sourceMimeType, byte[] data) {
		return ImageUtilSupportClient.toPNGX(sourceMimeType, data);
	}

	/**
	 * @param sourceMimeType
	 *            source image mime type
	 * @param data
	 *            source image contents
	 * @return Byte contents of the converted image
	 */
	public static byte[] toTIFF_FromSupportServer(String sourceMimeType, byte[] data) {
		// Every failure, including an unsupported mime type, ends as a logged error and a null
		// return, never an exception.
		byte[] result = null;
		try {
			if ("image/tiff".equals(sourceMimeType)) { // Do nothing
				// The caller gets the same array back, not a copy.
				result = data;
			} else if ("application/pdf".equals(sourceMimeType)) { // Convert PDF
				// to TIFF

				// Use GS if it's installed
				if (System.getProperty("scrittura.pdfpreview.useGS") != null
						&& System.getProperty("scrittura.pdfpreview.useGS")
								.equals("true")) {
					// Ghostscript is used only when the property is exactly "true".
					result = pdf2tiff(data);
				} else {

					PDFImageDecoder decoder = new PDFImageDecoder(data);
					RenderedImage[] bim = new RenderedImage[decoder
							.getNumPages()];
					// A PDF with no pages leaves bim empty; bim[0] below then throws and the
					// result is null.
					for (int i = 0; i < bim.length; i++) {
						bim[i] = decoder.decodeAsRenderedImage(i);
					}

					/**
					 * The following function is used to adjust for tiff
					 * resolution units. A good tiff has resolution units in
					 * inches rather than pixels or cm. So to match the in the
					 * tiff viewer we have to convert from pdf units to tiff
					 * units.
					 */
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// Calculate PDF image size in inches
					// This is calculated using the PDF bounding box
					// divided by 72, as by default 72 points == 1 inch.
					float pdfWidthInches = decoder.getBoundingBoxWidth() / 72f;
					// Example: a letter page with a 612 x 792 point box is 8.5 x 11 in; a page
					// image 1275 px wide gives 1275 / 8.5 = 150 dpi.
					float pdfHeightInches = decoder.getBoundingBoxHeight() / 72f;

					// Calculate TIFF resolution using the resolution of the page
					// and the calculated PDF size in inches
					long tiffResX = (long) (bim[0].getWidth() / pdfWidthInches);
					// Resolution comes from the first page only and is written for every page.
					long tiffResY = (long) (bim[0].getHeight() / pdfHeightInches);
					log.debug("PDF->TIFF " + " PDF size: " + pdfWidthInches
							+ "in x " + pdfHeightInches + "in, "
							+ "TIFF resolution: " + tiffResX + " x " + tiffResY
							+ " dpi" + "(" + bim[0].getWidth() + ","
							+ bim[0].getHeight() + ")");

					// Write tiff with correct resolution
					writeTiff(tiffResX, tiffResY, bim, bos);
					result = bos.toByteArray();
				}
			} else {
				throw new Exception(
						"Cannot convert image file contents to image/tiff, source type: "
								+ sourceMimeType);
			}
		} catch (Exception exc) {
			log.error("Exception while converting image: " + exc, exc);
			result = null;
		}
		return result;
	}

	/**
	 * format is the template file named with "-%d-"; Ghostscript writes one file per page with the
	 * page number, from 1, in that place. Reading stops at the first missing number. Each page
	 * file is deleted once read.
	 */
	static private byte[][] loadPNGs(File format) {
		Vector bytes = new Vector();
		for (int page = 1;;) {
			File newFile = new File(format.getParentFile(), format.getName()
					.replaceAll("-%d-", "-" + (page++) + "-"));
			if (!newFile.exists()) {
				format.delete(); // the empty file whose name gave the pattern
				return (byte[][]) bytes.toArray(new byte[bytes.size()][]);
			}
			try {
				// On a read failure the remaining page files and the template are left on disk.
				bytes.add(FileUtil.readFully(newFile.getAbsolutePath()));
			} catch (Exception exc) {
				log.debug(exc);
				throw new RuntimeException("IO exception");
			}
			try {
				newFile.delete();
			} catch (Exception exc) {
			}
		}

	}

	/**
	 * @param sourceMimeType
	 *            source image mime type
	 * @param data
	 *            source image contents
	 * @return Byte contents of the converted image
	 */
	public static byte[] toPNGX_FromSupportServer(String sourceMimeType, byte[] data) {

		// sourceMimeType is not read; data always goes to Ghostscript as a PDF.
		try {
			byte[][] images = loadPNGs(pdf2pngx(data));
			// Layout: 2-byte big-endian page count, then a 4-byte big-endian length per page, then
			// the pages in order. Example: pages of 1000 and 300 bytes give 2 + 1004 + 304 = 1310
			// bytes, headed 00 02, 00 00 03 E8, 00 00 01 2C.
			int size = 2;
			for (int i = 0; i < images.length; i++) {
				size += images[i].length + 4;
			}
			byte[] all = new byte[size];
			// Only the low 16 bits of the count are kept, so more than 65535 pages would be
			// miscounted.
			all[0] = (byte) (images.length >> 8);
			all[1] = (byte) (images.length % 256);
			int cursor = 2;
			for (int i = 0; i < images.length; i++) {
				int isize = images[i].length;
				all[cursor + 3] = (byte) (isize & 0xFF);
				isize >>= 8;
				all[cursor + 2] = (byte) (isize & 0xFF);
				isize >>= 8;
				all[cursor + 1] = (byte) (isize & 0xFF);
				isize >>= 8;
				all[cursor] = (byte) (isize);
				cursor += 4;
			}
			for (int i = 0; i < images.length; i++) {
				System.arraycopy(images[i], 0, all, cursor, images[i].length);
				cursor += images[i].length;
			}
			return all;
		} catch (Exception exc) {
			log.debug(exc);
			throw new RuntimeException("Cannot read files");
		}
	}

	/**
	 * Returns the "-%d-" template file, which loadPNGs needs to find and then delete the page
	 * files.
	 */
	private static File pdf2pngx(byte[] data) {
		String gsExe = "\"C:\\Program Files\\gs\\gs8.51\\bin\\gswin32c.exe\"";
		String arguments = " -g900x1267 -r108 -dTextAlphaBits=4 -dGraphicsAlphaBits=4  -dNOPAUSE -dSAFER -dBATCH -sPAPERSIZE=letter -sDEVICE=pnggray ";
		String quote = "\"";
		// Paths are quoted unless scrittura.gs.useQuote is "false"; the exe and argument defaults
		// give way to non-empty system properties.
		if (System.getProperty("scrittura.gs.useQuote") != null
				&& System.getProperty("scrittura.gs.useQuote").equals("false")) {
			quote = "";
		}
		if (System.getProperty("scrittura.gs.exe") != null
				&& System.getProperty("scrittura.gs.exe").length() > 0) {
			gsExe = System.getProperty("scrittura.gs.exe");
		}
		if (System.getProperty("scrittura.gs.pdf2png.args") != null
				&& System.getProperty("scrittura.gs.pdf2png.args").length() > 0) {
			arguments = System.getProperty("scrittura.gs.pdf2png.args");
		}

		File fileIn = null;
		File fileOut = null;
		try {
			fileIn = File.createTempFile("pdf", ".pdf");
			// The prefix puts "-%d-" in the name, which makes Ghostscript write one numbered file
			// per page.
			fileOut = File.createTempFile("png-%d-", ".png");
			FileOutputStream fo = new FileOutputStream(fileIn);
			try {
				fo.write(data);
			} finally {
				fo.close();
			}
			String cmd = gsExe + " " + arguments + " -sOutputFile=" + quote
					+ fileOut.getAbsolutePath() + quote + "  -f " + quote
					+ fileIn.getAbsolutePath() + quote;
			log.debug("Running: " + cmd);
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(cmd);
			int ret;
			// Any non-zero exit code is treated as a failed conversion.
			if ((ret = waitFor(process)) != 0) {
				throw new RuntimeException("Error running pdf2png: return code="
						+ ret);
			}
		} catch (Exception exc) {
			log.debug("Error running pdf2tif: " + exc.getMessage(), exc);
			exc.printStackTrace();
			throw new RuntimeException("Error running pdf2tif: "
					+ exc.getMessage());

		} finally {
			// fileIn is still null if createTempFile failed; the empty catch absorbs the resulting
			// NullPointerException.
			try {
				fileIn.delete();
			} catch (Exception exc) {
			}
		}
		File file = null;
		try {
			file = fileOut;
			fileIn.delete();
		} catch (Exception exc) {
		}

		return file;
	}

	/**
	 * Reads away what the process writes, so that it never blocks on a full
	 * pipe, and waits for it to end
	 *
	 * @return the exit code of the process
	 */
	private static int waitFor(final Process process) throws Exception {
		// stderr is drained on its own thread while this thread drains stdout, so neither pipe can
		// fill and stall the process.
		Thread err = new Thread() {
			public void run() {
				drain(process.getErrorStream());
			}
		};
		err.start();
		drain(process.getInputStream());
		// Both streams are read to end before the exit code is fetched.
		err.join();
		return process.waitFor();
	}

	private static void drain(InputStream in) {
		try {
			byte[] buf = new byte[4096];
			// Output is discarded; an IOException ends draining silently.
			while (in.read(buf) >= 0) {
			}
		} catch (IOException exc) {
		}
	}

	private static byte[] pdf2tiff(byte[] data) {
		String gsExe = "\"C:\\Program Files\\gs\\gs8.51\\bin\\gswin32c.exe\"";
		String arguments = " -g600x800 -dTextAlphaBits=4 -dGraphicsAlphaBits=4  -dNOPAUSE -dSAFER -dBATCH -sPAPERSIZE=letter  -sDEVICE=tiffgray ";
		String quote = "\"";
		if (System.getProperty("scrittura.gs.useQuote") != null
				&& System.getProperty("scrittura.gs.useQuote").equals("false")) {
			quote = "";
		}
		if (System.getProperty("scrittura.gs.exe") != null
				&& System.getProperty("scrittura.gs.exe").length() > 0) {
			gsExe = System.getProperty("scrittura.gs.exe");
		}
		if (System.getProperty("scrittura.gs.pdf2tif.args") != null
				&& System.getProperty("scrittura.gs.pdf2tif.args").length() > 0) {
			arguments = System.getProperty("scrittura.gs.pdf2tif.args");
		}

		File fileIn = null;
		File fileOut = null;
		try {
			fileIn = File.createTempFile("pdf", ".pdf");
			// Unlike the PNG path, this writes a single file that holds all pages.
			fileOut = File.createTempFile("tif", ".tif");
			FileOutputStream fo = new FileOutputStream(fileIn);
			try {
				fo.write(data);
			} finally {
				fo.close();
			}
			String cmd = gsExe + " " + arguments + " -sOutputFile=" + quote
					+ fileOut.getAbsolutePath() + quote + "  -f " + quote
					+ fileIn.getAbsolutePath() + quote;
			log.debug("Running: " + cmd);
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(cmd);
			int ret;
			if ((ret = waitFor(process)) != 0) {
				throw new RuntimeException("Error running pdf2tif: return code="
						+ ret);
			}
			// The output is read before the finally block deletes both temp files.
			return FileUtil.readFully(fileOut.getAbsolutePath());
		} catch (Exception exc) {
			log.debug("Error running pdf2tif: " + exc.getMessage(), exc);
			exc.printStackTrace();
			throw new RuntimeException("Error running pdf2tif: "
					+ exc.getMessage());

		} finally {
			try {
				fileIn.delete();
				fileOut.delete();
			} catch (Exception exc) {
			}
		}
	}

	private static void writeTiff(long resX, long resY, RenderedImage[] bim,
			OutputStream out) throws Exception {

		// Encodes the given images as a multi-page tiff to the given stream,
		// with the given resolution

		// Set up encoding parameters: PackBits for grayscale, otherwise
		// CCITT Group 4
		TIFFEncodeParam param = new TIFFEncodeParam();
		if(System.getProperty("scrittura.pdfpreview.quality")!=null && System.getProperty("scrittura.pdfpreview.quality").equalsIgnoreCase("grayscale")){ 
						param.setCompression(32773);
		}
		else{
			// 4 is CCITT Group 4; 32773 above is PackBits, used only when quality is "grayscale",
			// compared case-insensitively.
			param.setCompression(4);
		}

		TIFFField[] extras = new TIFFField[7];
		extras[0] = new TIFFField(TIFF_TAG_X_RES, TIFFField.TIFF_RATIONAL, 1,
				new long[][] { { resX, 1 }, { 0, 0 } });
		extras[1] = new TIFFField(TIFF_TAG_Y_RES, TIFFField.TIFF_RATIONAL, 1,
				new long[][] { { resY, 1 }, { 0, 0 } });
		// A resolution unit of 2 means inches, matching the dots-per-inch values from the caller.
		extras[2] = new TIFFField(TIFF_TAG_RES_UNIT, TIFFField.TIFF_SHORT, 1,
				new char[] { 2 });
		extras[3] = new TIFFField(TIFF_TAG_PHOTOMETRIC_INTERPRETATION,
				TIFFField.TIFF_SHORT, 1, new char[] { 0 });
		extras[4] = new TIFFField(TIFF_TAG_FILL_ORDER, TIFFField.TIFF_SHORT, 1,
				new char[] { 1 });
		extras[5] = new TIFFField(TIFF_TAG_SAMPLES_PER_PIXEL,
				TIFFField.TIFF_SHORT, 1, new char[] { 1 });
		extras[6] = new TIFFField(TIFF_TAG_COMPRESSION, TIFFField.TIFF_SHORT, 1,
				new char[] { 4 });
		param.setExtraFields(extras);

		// Write TIFF image
		ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, param);
		// The first page goes to encode; the iterator is advanced past it so only the later pages
		// are set as extra images. An empty bim makes next() throw.
		Iterator iter = Arrays.asList(bim).iterator();
		iter.next();
		param.setExtraImages(iter);
		encoder.encode(bim[0]);

	}

}
