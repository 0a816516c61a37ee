/*
 * Stand-in for Sun JAI's javax.media.jai.Interpolation, which no registry
 * serves: the interpolation a rotation uses.
 */
package javax.media.jai;

public class Interpolation {

    public static final int INTERP_NEAREST = 0;

    final int type;

    private Interpolation(int type) {
        this.type = type;
    }

    public static Interpolation getInstance(int type) {
        return new Interpolation(type);
    }
}
