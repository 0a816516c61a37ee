/*
 * Stand-in for Multivalent's multivalent.Document, which no registry serves: a document node with its attributes.
 */
package multivalent;

import java.util.HashMap;
import java.util.Map;

public class Document extends Node {

    private final Map attrs = new HashMap();

    public Document(String name, Map attributes, Node parent) {
        super(parent);
        if (attributes != null) {
            attrs.putAll(attributes);
        }
    }

    public void putAttr(String name, String value) {
        attrs.put(name, value);
    }

    public String getAttr(String name) {
        return (String) attrs.get(name);
    }

    public StyleSheet getStyleSheet() {
        return new StyleSheet();
    }

    public void repaint() {
    }

    public void clear() {
        attrs.clear();
    }
}
