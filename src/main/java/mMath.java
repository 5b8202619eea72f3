/**
 * Maths the program needs beyond CLDC's Math.
 */
public class mMath {
    /** The arc tangent of x, in radians: reduced to |x| <= 2 - sqrt(3), then its series. */
    public static double atan(double x) {
        if (x != x) return x; // NaN
        if (x < 0) return -atan(-x);
        if (x > 1) return Math.PI / 2 - atan(1 / x);
        double r3 = Math.sqrt(3);
        if (x > 2 - r3) return Math.PI / 6 + atan((x * r3 - 1) / (r3 + x));
        double sum = 0, term = x;
        for (int n = 1; Math.abs(term) > 1e-17; n += 2) {
            sum += term / n;
            term *= -x * x;
        }
        return sum;
    }
}
