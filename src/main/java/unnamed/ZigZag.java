/*
 * Reverses zigzag encoding, mapping unsigned codes back to signed values: 0 gives 0, 1 gives -1, 2
 * gives 1 and 3 gives -2.
 */
package unnamed;

/** ZigZag decoding for int and long values. */
public class ZigZag {

    public static final int ZERO;

    static {
        ZERO = 0;
    }

    public ZigZag(ZigZagTag tag) {}

    public static int decodeInt(int source) {
        return (source >>> 1) ^ -(source & 1);
    }

    public static long decodeLong(long source) {
        return (source >>> 1) ^ -(1 & source);
    }
}
