package unnamed;

import com.google.android.gms.internal.auth.zzfb;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Helper functions for bytes and {@code String}.
 */
public final class BytesUtil {
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    public static final byte[] EMPTY_BYTES = new byte[0];

    /** Empty byte buffer. */
    public static final ByteBuffer EMPTY_BUFFER = ByteBuffer.wrap(EMPTY_BYTES);

    /**
     * Empty {@link ZigZag} which can be used for parsing.
     */
    public static final ZigZag EMPTY_INPUT;

    static {
        // reading this field makes sure ZigZag is initialised first
        int unusedLimit = ZigZag.DEFAULT_LIMIT;
        ByteArrayInput input = new ByteArrayInput(EMPTY_BYTES, 0, 0, false, null);
        try {
            input.setLimit(0);
        } catch (zzfb e) {
            throw new IllegalArgumentException(e);
        }
        EMPTY_INPUT = input;
    }

    /**
     * Hash code of a boolean, as {@link java.lang.Boolean#hashCode()} gives it.
     */
    public static int hashBoolean(boolean value) {
        return value ? 1231 : 1237;
    }

    /**
     * Hash function for byte arrays, continuing from {@code hash}.
     *
     * @param bytes bytes to be hashed
     * @param offset not used; hashing always starts at index 0
     * @param length number of bytes to be hashed
     * @return hash code for the first {@code length} bytes
     */
    public static int hashBytes(int hash, byte[] bytes, int offset, int length) {
        for (int i = 0; i < length; i++) {
            hash = hash * 31 + bytes[i];
        }
        return hash;
    }

    /**
     * Converts a byte array to a UTF-8 {@code String}.
     *
     * @param bytes the byte array.
     */
    public static String bytesToUtf8(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    /**
     * Checks that the specified object reference is not {@code null}.
     *
     * @param reference an object reference
     * @param name not used; the exception message is always "messageType"
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static Object checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException("messageType");
        }
        return reference;
    }
}
