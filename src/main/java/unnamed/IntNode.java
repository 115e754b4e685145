/*
 * Wraps one int as a numeric tree node that serializes as an integer number token; valueOf reuses
 * preallocated nodes for small values and allocates new ones otherwise.
 */
package unnamed;

import java.io.IOException;

/**
 * Numeric node that contains simple 32-bit integer values.
 */
public class IntNode extends NumericValueNode
{
    /**
     * Shared instances for the values -1 to 10.
     */
    public final static IntNode[] CACHE;
    static {
        CACHE = new IntNode[12];
        for (int i = 0, len = CACHE.length; i < len; i++) {
            CACHE[i] = new IntNode(-1 + i);
        }
    }

    public final int value;

    public IntNode(int v) { value = v; }

    public static IntNode valueOf(int i) {
        if ((i <= 10) && (i >= -1)) {
            // The offset of one maps -1 to slot 0 and 10 to slot 11; for example, valueOf(3)
            // returns CACHE[4].
            return CACHE[i - -1];
        }
        return new IntNode(i);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o == null) return false;
        // Equality goes by value alone, so a cached node and a freshly created node for the same
        // int compare equal.
        if (o instanceof IntNode) {
            return ((IntNode) o).value == value;
        }
        return false;
    }

    @Override
    public int hashCode() { return value; }


    @Override
    public TokenKind getToken() {  return TokenKind.VALUE_NUMBER_INT; }

    @Override
    public final void serialize(OutputGenerator g, SerializationProvider provider)
            throws IOException
    {
        g.writeNumber(value);
    }
}
