/*
 * Applies audit configuration from a parsed DOM element by element: each audit-type and ref-type
 * element enables or disables the type named by its text. With an AuditHome the setting goes to
 * controlAuditType or controlRefType. With a null home the parser runs in test mode and instead
 * records disabled types in the static testMap and testRefMap. Any other element is passed back to
 * parse with this same parser. Elements are applied in document order, so a later entry for the
 * same type overrides an earlier one.
 */
package com.brarotro.tools.remote;

import com.brarotro.tools.dom.AbstractDomParserObject;
import com.brarotro.tools.ejb.AuditHome;

import java.util.HashMap;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

class AuditParser extends AbstractDomParserObject {

    /**
     * Test-mode record of disabled audit types, keyed and valued by the type name; it is shared by
     * all parsers, and nothing here resets it.
     */
    public static HashMap testMap = new HashMap();
    public static HashMap testRefMap = new HashMap();
    /**
     * Set when the parser is built without a home; it routes every setting to the static maps
     * instead of the home.
     */
    boolean bTest = false;

    private static Category log = Category.getInstance(AuditParser.class);
    private AuditHome home = null;

    AuditParser(AuditHome home) {
        if (home == null) {
            bTest = true;
        }
        this.home = home;
    }

    @Override
    protected void processAttributes(Element element) throws Exception {

    }

    @Override
    protected void processElement(String name, Element element) throws Exception {
        if (name.equals("audit-type")) {
            boolean bEnable = false;
            String type = getNodeText(element);
            String enable = element.getAttribute("enable");
            // A missing or empty enable attribute means enabled. Any value other than true,
            // ignoring case, means disabled, so enable="yes" disables the type.
            if (enable == null || enable.length() == 0) {
                enable = "true";
            }

            if (enable.equalsIgnoreCase("true")) {
                bEnable = true;
            } else {
                bEnable = false;
            }
            log.info("Control Audit: " + type + "=" + bEnable);
            if (bTest) {
                if (!bEnable) {
                    testMap.put(type, type);
                } else {
                    testMap.remove(type);
                }
            } else {
                home.controlAuditType(type, bEnable);
            }
        } else if (name.equals("ref-type")) {
            boolean bEnable = false;
            String type = getNodeText(element);
            String enable = element.getAttribute("enable");
            if (enable == null || enable.length() == 0) {
                enable = "true";
            }

            if (enable.equalsIgnoreCase("true")) {
                bEnable = true;
            } else {
                bEnable = false;
            }
            log.info("Control AuditRef: " + type + "=" + bEnable);
            if (bTest) {
                if (!bEnable) {
                    testRefMap.put(type, type);
                } else {
                    testRefMap.remove(type);
                }
            } else {
                home.controlRefType(type, bEnable);
            }
        } else {
            // An element that is neither audit-type nor ref-type, such as a wrapper, is handed
            // back to parse with this parser instead of being ignored.
            parse(element, this);
        }
    }

    @Override
    protected void processExclusion(String name, Element element) throws Exception {

    }
}
