/*
 * Stand-in for Multivalent's multivalent.std.adaptor.pdf.PDF, which no
 * registry serves: parses the page named by the document's "page" attribute
 * (from 1) into a node the page's size in points, which paints the page with
 * Apache PDFBox on a white background.
 */
package multivalent.std.adaptor.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

import multivalent.Behavior;
import multivalent.Context;
import multivalent.Document;
import multivalent.Node;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDF extends Behavior {

    private PDFReader reader;
    private int page;

    public void setReader(PDFReader reader) {
        this.reader = reader;
    }

    public PDFReader getReader() {
        return reader;
    }

    public void setHints(int hints) {
    }

    public Node parse(Document doc) {
        page = Integer.parseInt(doc.getAttr("page")) - 1;
        Node node = new Node(doc) {
            public void paintBeforeAfter(Rectangle clip, Context cx) {
                cx.g.setBackground(Color.WHITE);
                cx.g.clearRect(bbox.x, bbox.y, bbox.width, bbox.height);
                try {
                    new PDFRenderer(reader.document).renderPageToGraphics(page, cx.g);
                } catch (IOException e) {
                    throw new RuntimeException("Cannot render page " + (page + 1) + ": " + e.getMessage(), e);
                }
            }
        };
        node.bbox = box(reader.document.getPage(page).getCropBox());
        return node;
    }

    public Rectangle getMediaBox() {
        return box(reader.document.getPage(page).getMediaBox());
    }

    public Rectangle getCropBox() {
        return box(reader.document.getPage(page).getCropBox());
    }

    private static Rectangle box(PDRectangle r) {
        return new Rectangle(0, 0, Math.round(r.getWidth()), Math.round(r.getHeight()));
    }

    public void closeInputStream() {
    }

    public void close() {
    }
}
