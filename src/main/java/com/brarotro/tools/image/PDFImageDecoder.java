/*
 * Renders pages of an in-memory PDF into black-and-white or grayscale images through the
 * Multivalent PDF adaptor, and exposes them as a JAI ImageDecoder. The constructor opens the bytes
 * only to count pages. Every readPDFPage call opens a fresh reader over the same bytes, parses one
 * page into a throwaway document, paints it, and then tears everything down. decodeAsRenderedImage
 * maps JAI's zero-based page index onto that call, and the bounding-box getters report sizes
 * recorded by the most recent render.
 */
package com.brarotro.tools.image;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

import multivalent.Behavior;
import multivalent.Browser;
import multivalent.Context;
import multivalent.Document;
import multivalent.Multivalent;
import multivalent.Node;
import multivalent.node.Root;
import multivalent.std.adaptor.pdf.PDF;
import multivalent.std.adaptor.pdf.PDFReader;

import org.apache.log4j.Category;

import phelps.io.ByteArrayRAF;

public class PDFImageDecoder implements ImageDecoder {
	private static Category     log      = Category.getInstance(PDFImageDecoder.class);
	/**
	 * These hold -1 until readPDFPage has run. Afterwards they hold the last rendered page's size,
	 * or iText's page 1 size when that override is on.
	 */
	int boundingBoxWidth = -1;
	int boundingBoxHeight = -1;
	int numPages;
	private byte[] pdfData;

	/**
	 * Any parse error from PDFReader propagates from here, so an unreadable PDF fails at
	 * construction rather than at render time.
	 */
	public PDFImageDecoder(byte[] pdfData) throws Exception {
		this.pdfData = pdfData;
		ByteArrayRAF raf = new ByteArrayRAF(pdfData, "r");
		PDFReader pdfReader = new PDFReader(raf);
		this.numPages = pdfReader.getPageCnt();
	}
	
	public BufferedImage readPDFPage(InputStream ins, int page) throws Exception {
		// read the source
		ByteArrayRAF raf = new ByteArrayRAF(pdfData, "r");
		PDFReader pdfReader = new PDFReader(raf);

		// Create browser
		Browser br = Multivalent.getInstance().getBrowser("fake");
		// Create adapter
		PDF pdf = (PDF) Behavior.getInstance("AdobePDF", "AdobePDF", null, null, null);
		pdf.setReader(pdfReader);
		// Create document
		Root root = br.getRoot();
		Document doc = new Document("doc", null, root);
		// The page number is one-based: decodeAsRenderedImage(0) arrives here as page 1 and sets
		// the attribute to "1".
		doc.putAttr("page", Integer.toString(page));

		pdf.parse(doc);

		int w = -1;
		int h = -1;

		// Render it as hires as possible
		try {
			// HINT_EXACT is looked up reflectively. If the class or field cannot be resolved, the
			// failure is only logged at debug level and the page renders with the adaptor's
			// default hints.
			Class cls = Class.forName("multivalent.MediaAdaptor");
			pdf.setHints(cls.getField("HINT_EXACT").getInt(null));
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
		}

		doc.repaint();
		Node top = doc.childAt(0);

		if (w == -1) {
			// get page size
			doc.formatBeforeAfter(200, 200, null); // must format at least once
			// After formatting, the first child's bbox gives the pixel size of the output image,
			// so w and h size both the buffer and the clip.
			w = top.bbox.width;
			h = top.bbox.height;
			boundingBoxWidth = w;
			boundingBoxHeight = h;

			// When this system property equals true in any case, iText replaces the reported
			// bounding box with its page 1 size, truncated to int, while the image keeps the
			// Multivalent size. Any failure prints a trace and leaves the Multivalent values.
			if (System.getProperty("scrittura.pdfpreview.bbox.useIText") != null
					&& System.getProperty("scrittura.pdfpreview.bbox.useIText").equalsIgnoreCase("true")) {
				try {
					PdfReader reader = new PdfReader(pdfData);
					Rectangle r = reader.getPageSize(1);
					boundingBoxWidth = (int) r.width();
					boundingBoxHeight = (int) r.height();
					reader = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		log.debug(pdf.getMediaBox().toString());
		log.debug(pdf.getCropBox().toString());
		log.debug("paper dimensions " + w + "x" + h);

		BufferedImage img;
		// Only the value grayscale, in any case, gives 8-bit gray. Any other value, or no
		// property, gives TYPE_BYTE_BINARY at one bit per pixel.
		if (System.getProperty("scrittura.pdfpreview.quality") != null
				&& System.getProperty("scrittura.pdfpreview.quality").equalsIgnoreCase("grayscale")) {
			img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		} else {
			img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		}

		Graphics2D g = img.createGraphics();
		g.setClip(0, 0, w, h);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		Context cx = doc.getStyleSheet().getContext(g,
				Toolkit.getDefaultToolkit(), null);

		top.paintBeforeAfter(g.getClipBounds(), cx);

		// Everything built for this call is released before returning: the document, style
		// context, graphics, reader and browser contents. The next page then starts from fresh
		// objects.
		doc.removeAllChildren();

		doc.clear();

		doc.remove();

		cx.reset();
		cx.clear();

		g.dispose();
		pdf.getReader().close();
		pdf.closeInputStream();
		pdf.close();
		br.removeAll();
		br.removeNotify();
		br.dispatchEvent(new ActionEvent(br, 128, ""));

		br.invalidate();
		br.revalidate();

		br = null;

		return img;
	}

	public int getNumPages() throws IOException {
		return numPages;
	}

	public RenderedImage decodeAsRenderedImage(int page) throws IOException {
		BufferedImage img = null;
		try {
			// JAI indices start at 0, while readPDFPage expects 1-based pages. Any exception
			// becomes an IOException naming the zero-based index.
			img = readPDFPage(null, page + 1);
		} catch (Exception exc) {
			exc.printStackTrace();
			throw new IOException("Unable to decode page " + page);
		}
		return img;
	}

	/**
	 * Every call throws, so callers must use getNumPages and decodeAsRenderedImage(int).
	 */
	public ImageDecodeParam getParam() {
		throw new RuntimeException("not implemented");
	}

	public void setParam(ImageDecodeParam param) {
		throw new RuntimeException("not implemented");
	}

	public SeekableStream getInputStream() {
		throw new RuntimeException("not implemented");
	}

	public Raster decodeAsRaster() throws IOException {
		throw new RuntimeException("not implemented");
	}

	public Raster decodeAsRaster(int index) throws IOException {
		throw new RuntimeException("not implemented");
	}

	public RenderedImage decodeAsRenderedImage() throws IOException {
		throw new RuntimeException("not implemented");
	}

	public int getBoundingBoxWidth() {
		return boundingBoxWidth;
	}

	public int getBoundingBoxHeight() {
		return boundingBoxHeight;
	}
}
