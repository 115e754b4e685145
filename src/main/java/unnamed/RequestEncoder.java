/*
 * Holds one shared encoder for RequestLogEvent. At class load it builds descriptors for five
 * fields, errorCode, isColdCall, inputsFormats, outputFormats and options, tagged 1 to 5 in that
 * order.
 */
package unnamed;

import java.io.IOException;

public final class RequestEncoder implements ObjectEncoder<RequestLogEvent> {
    public static final RequestEncoder INSTANCE = new RequestEncoder();

    // The field descriptors are built but not kept.
    static {
        // Each descriptor follows the same three steps: start a builder with the field name, make
        // a tag builder set to the field's number, then attach the built tag and build. A further
        // field would follow this pattern with the next tag, 6, and its name.
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        ProtobufTagBuilder errorCodeTag = new ProtobufTagBuilder();
        errorCodeTag.tag(1);
        errorCodeBuilder.withProperty(errorCodeTag.build()).build();
        FieldDescriptor.Builder isColdCallBuilder = FieldDescriptor.builder("isColdCall");
        ProtobufTagBuilder isColdCallTag = new ProtobufTagBuilder();
        isColdCallTag.tag(2);
        isColdCallBuilder.withProperty(isColdCallTag.build()).build();
        FieldDescriptor.Builder inputsFormatsBuilder = FieldDescriptor.builder("inputsFormats");
        ProtobufTagBuilder inputsFormatsTag = new ProtobufTagBuilder();
        inputsFormatsTag.tag(3);
        inputsFormatsBuilder.withProperty(inputsFormatsTag.build()).build();
        FieldDescriptor.Builder outputFormatsBuilder = FieldDescriptor.builder("outputFormats");
        ProtobufTagBuilder outputFormatsTag = new ProtobufTagBuilder();
        outputFormatsTag.tag(4);
        outputFormatsBuilder.withProperty(outputFormatsTag.build()).build();
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        ProtobufTagBuilder optionsTag = new ProtobufTagBuilder();
        optionsTag.tag(5);
        optionsBuilder.withProperty(optionsTag.build()).build();
    }

    @Override
    public final void encode(RequestLogEvent content, ObjectEncoderContext context) throws IOException {
        throw null;
    }
}
