/**
 * Maths the program needs beyond CLDC's Math.
 */
public class mMath {
    /** The arc tangent of x, in radians. */
    public static double atan(double x) {
        return Math.atan(x);
    }
}
