/*
 * Describes a power-of-two character alphabet for a binary-to-text encoding: it derives bits per
 * character, chunk sizes in characters and bytes, a bit mask, and a 128-entry reverse table from
 * each ASCII character to its index. Equality and hashing use only the characters and the
 * ignoreCase flag.
 */
package unnamed;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Objects;

public final class EncodingAlphabet {
    public final byte[] decodabet;
    public final int mask;
    public final int bitsPerChar;
    public final int charsPerChunk;
    public final int bytesPerChunk;
    public final char[] alphabetChars;

    public final String name;
    public final boolean ignoreCase;

    public EncodingAlphabet(String name, char[] alphabetChars) {
        this(name, alphabetChars, decodabetOf(alphabetChars), false);
    }

    public EncodingAlphabet(
            String name, char[] alphabetChars, byte[] decodabet, boolean ignoreCase) {
        this.name = name;
        this.alphabetChars = Objects.requireNonNull(alphabetChars);
        try {
            // An ArithmeticException from this exact (UNNECESSARY) log2 is rethrown as an
            // IllegalArgumentException naming the length.
            this.bitsPerChar = IntMath.log2(alphabetChars.length, RoundingMode.UNNECESSARY);
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Illegal alphabet length " + alphabetChars.length, e);
        }

        // Trailing zeros of bitsPerChar give the power of two it shares with 8: for 6 bits, 1 zero
        // gives 4 chars per 3-byte chunk; for 5 bits, 8 chars per 5 bytes.
        int gcd = Integer.numberOfTrailingZeros(bitsPerChar);
        this.charsPerChunk = 1 << (3 - gcd);
        this.bytesPerChunk = bitsPerChar >> gcd;

        // Low bitsPerChar bits set, e.g. 63 for a 64-char alphabet.
        this.mask = alphabetChars.length - 1;

        this.decodabet = decodabet;

        boolean[] validPadding = new boolean[charsPerChunk];
        for (int i = 0; i < bytesPerChunk; i++) {
            validPadding[IntMath.divide(i * 8, bitsPerChar, RoundingMode.CEILING)] = true;
        }

        this.ignoreCase = ignoreCase;
    }

    public final char charAt(int index) {
        return alphabetChars[index];
    }

    public static char[] alphabetCharsOf(EncodingAlphabet alphabet) {
        return alphabet.alphabetChars;
    }

    // 61 is '=', the padding character
    public final boolean hasPaddingChar(char c) {
        return decodabet[61] != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EncodingAlphabet)) {
            return false;
        }
        EncodingAlphabet that = (EncodingAlphabet) obj;
        return Arrays.equals(this.alphabetChars, that.alphabetChars)
                && this.ignoreCase == that.ignoreCase;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 match Boolean.hashCode for true and false.
        return Arrays.hashCode(alphabetChars) + (ignoreCase ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return name;
    }

    private static byte[] decodabetOf(char[] alphabetChars) {
        // Entries stay -1 for absent characters; each listed char maps to its index, and non-ASCII
        // or repeated chars are rejected.
        byte[] decodabet = new byte[128];
        Arrays.fill(decodabet, (byte)-1);

        for (int i = 0, len = alphabetChars.length; i < len; i++) {
            char c = alphabetChars[i];
            Preconditions.checkArgument(c < decodabet.length, "Non-ASCII character: %s", c);
            Preconditions.checkArgument(decodabet[c] == -1, "Duplicate character: %s", c);
            decodabet[c] = (byte)i;
        }
        return decodabet;
    }
}
