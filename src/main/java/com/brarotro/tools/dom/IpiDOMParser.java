/*
 * Turns XML from a file or a string into a Xerces DOM and hands its root element to an
 * AbstractDomParserObject, whose parse walks the tree. The file overload decodes the bytes and
 * delegates to the string overload; both log any failure with its stack trace and rethrow a plain
 * Exception holding only the message.
 */
package com.brarotro.tools.dom;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Reader;
import java.io.StringReader;

import org.apache.log4j.Category;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class IpiDOMParser {

    protected static Category log = Category.getInstance(IpiDOMParser.class);

	public static void parse(File workflowXml, AbstractDomParserObject top) throws Exception {
		try {
			byte buf[] = new byte[(int) workflowXml.length()];

			FileInputStream in = new FileInputStream(workflowXml);
			try {
				new DataInputStream(in).readFully(buf);
			} finally {
				in.close();
			}
			// Decoding is fixed to UTF-8, so the parser reads characters rather than bytes.
			String xml = new String(buf, "UTF-8");

			parse(xml, top);

		} catch (Exception e) {
			log.error("parse: " + e.getMessage(), e);
			throw new Exception(e.getMessage());
		}
	}

	public static void parse(String workflowXml, AbstractDomParserObject top) throws Exception {
		try {

			DOMParser p = new DOMParser();

			p.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
	        p.setFeature("http://xml.org/sax/features/validation", false);
	        p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        // do not resolve external entities
	        p.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	        Reader stringReader = new StringReader(workflowXml);
	        p.parse(new InputSource(stringReader));

	        Document doc = p.getDocument();
	        // A null parent marks the document element as the root of the parse-object tree.
	        top.parse(doc.getDocumentElement(), null);
		} catch (Exception e) {

            log.error("parse: " + e.getMessage(), e);
			throw new Exception(e.getMessage());
		}
	}
}
