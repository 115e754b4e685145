/*
 * Holds a char array as a DER primitive that can compare itself, report its encoded size and write
 * itself to an EncodingOutputStream.
 */
package unnamed;

import java.io.IOException;

public class CharArrayValue extends DerPrimitive {
    public final char[] chars;

    public CharArrayValue(char[] chars) {
        this.chars = chars;
    }

    @Override
    public int hashCode() {
        // Both the hash and isEqualTo work on the array contents, so two instances holding equal
        // chars compare equal and hash alike.
        return ArrayHelper.hash(chars);
    }

    @Override
    public boolean isEqualTo(DerPrimitive other) {
        if (!(other instanceof CharArrayValue)) {
            return false;
        }
        return ArrayHelper.areEqual(chars, ((CharArrayValue)other).chars);
    }

    @Override
    public void writeTo(EncodingOutputStream out) throws IOException {
        out.write(30);
        // The length field counts bytes, not chars: 3 chars give a length of 6.
        out.writeLength(chars.length * 2);

        // each char is written as two bytes, high byte first
        for (int i = 0; i != chars.length; i++)
        {
            char c = chars[i];
            out.write((byte)(c >> 8));
            out.write((byte)c);
        }
    }

    @Override
    public int getSerializedSize() {
        // Adds the tag byte, the bytes of the length field and two bytes per char. For 3 chars
        // this is 1 + encodedLengthSize(6) + 6, which matches what writeTo emits.
        return 1 + LengthUtil.encodedLengthSize(chars.length * 2)
                + chars.length * 2;
    }

    @Override
    public boolean isNested() {
        return false;
    }

    @Override
    public String toString() {
        return asString();
    }

    public String asString() {
        return new String(chars);
    }
}
