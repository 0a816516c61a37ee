/*
 * Stand-in for Multivalent's multivalent.Multivalent, which no registry serves: hands out browsers.
 */
package multivalent;

public final class Multivalent {

    private static final Multivalent instance = new Multivalent();

    public static Multivalent getInstance() {
        return instance;
    }

    public Browser getBrowser(String name) {
        return new Browser();
    }
}
