/*
 * Helpers around coded video data: prefixing a buffer with the four-byte start code, reading two
 * values from a header buffer, assembling a string from a prefix and a run of integers, and
 * round-tripping a boolean through a one-element byte list. The methods share no state beyond the
 * constant arrays, and singleByteList and isSingleFlagSet undo each other: a list built from true
 * reads back as true.
 */
package unnamed;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

public final class AvcCodecUtil {
    public static final byte[] START_CODE = {0, 0, 0, 1};

    public static final String[] emptyStrings = {"", "", "", ""};

    public static String formatTriple(int first, int second, int third) {
        return String.format("", Integer.valueOf(first), Integer.valueOf(second), Integer.valueOf(third));
    }

    public static List<byte[]> singleByteList(boolean flag) {
        return Collections.singletonList(flag ? new byte[]{1} : new byte[]{0});
    }

    /**
     * prefixIndex must be 0 to 3, the bounds of emptyStrings, or the lookup throws
     * ArrayIndexOutOfBoundsException; high only chooses the character 'H' or 'L' passed to v4i.B.
     */
    public static String buildCodecString(int prefixIndex, boolean high, int firstValue, int secondValue, int[] values, int lastValue) {
        String prefix = v4i.B("", emptyStrings[prefixIndex], firstValue, secondValue, high ? 'H' : 'L', lastValue);
        StringBuilder sb = new StringBuilder(prefix);
        // trailing zero entries are left out
        int length = values.length;
        // Example: values {4, 0, 2, 0, 0} stops at length 3, so 4, 0 and 2 are appended; an
        // all-zero or empty array appends nothing.
        while (length > 0 && values[length - 1] == 0) {
            length--;
        }
        for (int index = 0; index < length; index++) {
            sb.append(String.format("", Integer.valueOf(values[index])));
        }
        return sb.toString();
    }

    public static byte[] prependStartCode(byte[] data, int offset, int length) {
        byte[] startCode = START_CODE;
        // The result is 4 bytes longer than length, and data must hold indices offset through
        // offset+length-1 or arraycopy throws.
        byte[] result = new byte[startCode.length + length];
        System.arraycopy(startCode, 0, result, 0, startCode.length);
        System.arraycopy(data, offset, result, startCode.length, length);
        return result;
    }

    public static Pair<Integer, Integer> parseDimensions(byte[] data) {
        pad parsableByteArray = new pad(data);
        parsableByteArray.P(9);
        int readUnsignedByte = parsableByteArray.D();
        parsableByteArray.P(20);
        // The pair holds the H() result first and the D() value, read earlier, second.
        return Pair.create(Integer.valueOf(parsableByteArray.H()), Integer.valueOf(readUnsignedByte));
    }

    public static boolean isSingleFlagSet(List<byte[]> list) {
        // An empty list, a longer list or a longer array gives false, so only the exact shape
        // singleByteList builds can yield true.
        if (list.size() == 1 && list.get(0).length == 1) {
            return list.get(0)[0] == 1;
        }
        return false;
    }
}
