package com.brarotro.tools.dom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * This is a generic object that can be used to parse XML documents.
 * The parse code calls abstract functions to allow overriding of the
 * specific parsing code for individual XML tags and attributes depending
 * the needs of the XML being parsed.
 */
public abstract class AbstractDomParserObject implements Serializable {

	/**
	 * Static, so turning it on logs for every parser subclass.
	 */
	public static boolean debugParse = false;

	/**
	 * Default exclusions used by parse(); the list is static, so a tag name added here is excluded
	 * for every subclass.
	 */
	static Collection exclusions = new ArrayList();

	protected static Category log = Category.getInstance("Parser");

	protected AbstractDomParserObject parent;

	/**
	 * Returns the value of a text or CDATA node itself, or else of its first child if that child
	 * is text or CDATA; any other shape gives "". Only the first child is read, so text split
	 * across several children yields just its first piece.
	 */
	public static String getNodeText(Node n) {
		Node nf = n.getFirstChild();

		if ((n.getNodeType() == Node.TEXT_NODE) || (n.getNodeType() == Node.CDATA_SECTION_NODE)) {
			String ret = n.getNodeValue();
			return ret;
		} else if (nf == null) {
			return "";
		} else if ((nf.getNodeType() == Node.TEXT_NODE) || (nf.getNodeType() == Node.CDATA_SECTION_NODE)) {
			String ret = n.getFirstChild().getNodeValue();
			return ret;
		} else {
			return "";
		}
	}

	/**
	 * Map all the sub-elements of this element.
	 */
	public void parse(Element d, AbstractDomParserObject parent) throws Exception {

		parseWithExclusions(d, parent, exclusions);
	}

	protected void parseWithExclusions(Element d, AbstractDomParserObject parent, Collection exclusions)
			throws Exception {
		// Set before processAttributes so the subclass can already reach its parent while reading
		// attributes.
		this.parent = parent;
		processAttributes(d);

		// Only element children are dispatched; text, comments and processing instructions between
		// tags are skipped. Tag names are matched exactly as getNodeName returns them, prefix
		// included.
		for (int c = 0; c < d.getChildNodes().getLength(); c++) {
			Node n = d.getChildNodes().item(c);
			String tag = n.getNodeName();
			if (n.getNodeType() == Node.ELEMENT_NODE) {

				if (exclusions.contains(tag)) {
					processExclusion(tag, (Element) n);
				} else {
					processElement(tag, (Element) n);
				}

			}
		}

		if (debugParse) {
			log.debug("Parsed: " + getClass().getName());
		}
	}

	/**
	 * Processes the attributes of this element
	 * 
	 * @param d
	 * @throws Exception
	 */
	protected abstract void processAttributes(Element d) throws Exception;

	/**
	 * This is a genral workflow XML tag (not excluded)
	 * 
	 * @param nodeName
	 * @param n
	 * @throws Exception
	 */
	protected abstract void processElement(String nodeName, Element n) throws Exception;

	/**
	 * This is a completely excluded XML tag
	 * 
	 * @param nodeName
	 * @param n
	 * @throws Exception
	 */
	protected abstract void processExclusion(String nodeName, Element n) throws Exception;

	public String getAttributeWithDefault(Element actNode, String attribute, String def) {
		String tmp = actNode.getAttribute(attribute);
		// An absent attribute and one set to "" both take the default.
		if ((tmp == null) || (tmp.equals(""))) {
			tmp = def;
		}
		return tmp;
	}

	/**
	 * Same lookup as getNodeText, but empty or missing text yields def; whitespace-only text is
	 * not empty and is returned as is.
	 */
	protected String getNodeTextWithDefault(Node n, String def) {
		Node nf = n.getFirstChild();

		if ((n.getNodeType() == Node.TEXT_NODE) || (n.getNodeType() == Node.CDATA_SECTION_NODE)) {
			String ret = n.getNodeValue();
			if (ret.equals("")) {
				ret = def;
			}
			return ret;
		} else if (nf == null) {
			return def;
		} else if ((nf.getNodeType() == Node.TEXT_NODE) || (nf.getNodeType() == Node.CDATA_SECTION_NODE)) {
			String ret = n.getFirstChild().getNodeValue();
			if (ret.equals("")) {
				ret = def;
			}
			return ret;
		} else {
			return def;
		}
	}
}
