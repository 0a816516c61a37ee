/*
 * Stand-in for Multivalent's multivalent.Behavior, which no registry serves: makes the media adaptor named, here only AdobePDF.
 */
package multivalent;

import java.util.Map;

import multivalent.std.adaptor.pdf.PDF;

public class Behavior {

    public static Behavior getInstance(String name, String className, Map attrs, Map hints, Object layer) {
        if ("AdobePDF".equals(className)) {
            return new PDF();
        }
        throw new IllegalArgumentException("No behavior " + className);
    }
}
