/*
 * Merges several PDFs into one by copying every page of each input, in list order, through iText's
 * PdfCopy into an in-memory stream. It returns the bytes of the merged file.
 */
package com.brarotro.tools.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Category;

public class PDFDocument {
	
	private static Category log =
        Category.getInstance(PDFDocument.class);

	/**
	 * Each list element must be a byte[] holding a whole PDF; any other element type fails the
	 * cast.
	 */
	public static byte[] append(ArrayList pdfDocuments) throws IOException, Exception {
		
		Document	mergedPDF;
		ByteArrayOutputStream mergedPDFStream;

		mergedPDF = new Document();
		mergedPDFStream = new ByteArrayOutputStream();
		
		try {
			PdfCopy writer = new PdfCopy(mergedPDF, mergedPDFStream);
			
			mergedPDF.open();
			
			for(int i=0; i<pdfDocuments.size(); i++) {
				byte[] pdfDocumentBytes = (byte[])pdfDocuments.get(i);
				
				PdfReader pdfReader = new PdfReader(pdfDocumentBytes);
				// Resolves named destinations in the source before its pages are copied.
				pdfReader.consolidateNamedDestinations();
				int numPages = pdfReader.getNumberOfPages();
				
				for(int y=0; y<numPages; y++) {
					// PdfReader numbers pages from 1, hence y+1.
					PdfImportedPage page = writer.getImportedPage(pdfReader, y+1);
					writer.addPage(page);
				}
			}
		}
		catch (DocumentException e) {
			log.error("DocumentException in PDFDocument.append: " + e, e);
			e.printStackTrace();
			// Rethrown as a plain Exception carrying only the message text; the stream is not
			// closed on this path.
			throw new Exception(e.toString());
		}

		// Closing finishes the PDF structure in the stream, so it must come before toByteArray.
		mergedPDF.close();
		
		return mergedPDFStream.toByteArray();
	}
}
