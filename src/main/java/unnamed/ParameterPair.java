package unnamed;

/**
 * Simple tuple of two values.  Indicates if the values are exact.
 */
public class ParameterPair {

    /**
     * Create a new pair of parameters
     *
     * @param primary   the primary value
     * @param secondary the secondary value
     * @param isExact   whether or not the values are exact
     */
    public ParameterPair(int primary, int secondary, boolean isExact) {
        this.primary = primary;
        this.secondary = secondary;
        this.exact = isExact;
    }

    public static ParameterPair ofExact(int a, int b) {
        return new ParameterPair(a, b, true);
    }

    public static ParameterPair ofApproximate(int a, int b) {
        return new ParameterPair(a, b, false);
    }

    public final int primary;
    public final int secondary;
    public final boolean exact;
}
