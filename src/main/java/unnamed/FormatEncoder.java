/*
 * Holds one shared encoder for FormatEvent, plus the descriptor for its format field, which is
 * built once at class load with protobuf tag 1 as an integer enumeration property.
 */
package unnamed;

import java.io.IOException;

public final class FormatEncoder implements ObjectEncoder<FormatEvent> {
    public static final FormatEncoder INSTANCE = new FormatEncoder();

    public static final FieldDescriptor FORMAT_DESCRIPTOR;

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("format");
        ProtobufIntegerEnumerationProperty property = new ProtobufIntegerEnumerationProperty();
        property.tag(1);
        FORMAT_DESCRIPTOR = builder.withProperty(property.build()).build();
    }

    @Override
    public final void encode(FormatEvent content, ObjectEncoderContext context) throws IOException {
        throw null;
    }
}
