/*
 * Stand-in for Multivalent's multivalent.std.adaptor.pdf.PDFReader, which no registry serves: the PDF, loaded with Apache PDFBox.
 */
package multivalent.std.adaptor.pdf;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import phelps.io.ByteArrayRAF;

public class PDFReader {

    final PDDocument document;

    public PDFReader(ByteArrayRAF raf) throws IOException {
        document = Loader.loadPDF(raf.getBytes());
    }

    public int getPageCnt() {
        return document.getNumberOfPages();
    }

    public void close() throws IOException {
        document.close();
    }
}
