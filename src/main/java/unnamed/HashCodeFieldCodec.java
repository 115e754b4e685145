/*
 * Writes a value's hashCode as a hex-format int under this field's tag; the third constructor
 * argument is ignored.
 */
package unnamed;

public final class HashCodeFieldCodec extends HashCodeField {

    public HashCodeFieldCodec(FieldType type, int tag, FieldType unused) {
        super(type, tag);
    }

    @Override
    public final void writeValue(HashCodeWriter output, Object value) {
        output.writeInt(value.hashCode(), HexFormat.HEX, getTag());
    }
}
