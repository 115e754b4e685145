/*
 * Encoder for DetectionLogEvent, shared through the single INSTANCE. Its static block builds field
 * descriptors for inferenceCommonLogEvent, imageInfo and detectorOptions with protobuf tags 1, 2
 * and 3.
 */
package unnamed;

import java.io.IOException;

/**
 * An encoder for the protocol buffer specification for the logs {@link
 * DetectionLogEvent}.
 */
public final class ProtoEncoder implements ObjectEncoder {
    public static final ProtoEncoder INSTANCE = new ProtoEncoder();

    static {
        // Each descriptor pairs a field name with the tag from a fresh ProtoTagBuilder.
        FieldDescriptor2.Builder builded = FieldDescriptor2.builder("inferenceCommonLogEvent");
        ProtoTagBuilder tagBuilder = new ProtoTagBuilder();
        tagBuilder.tag(1);
        builded.withProperty(tagBuilder.build()).build();
        builded = FieldDescriptor2.builder("imageInfo");
        tagBuilder = new ProtoTagBuilder();
        tagBuilder.tag(2);
        builded.withProperty(tagBuilder.build()).build();
        builded = FieldDescriptor2.builder("detectorOptions");
        tagBuilder = new ProtoTagBuilder();
        tagBuilder.tag(3);
        builded.withProperty(tagBuilder.build()).build();
    }

    @Override
    public final void encode(Object a, Object b)
            throws IOException {
        // The arguments arrive untyped; an argument of the wrong type fails here with a
        // ClassCastException.
        DetectionLogEvent event = (DetectionLogEvent) a;
        ObjectEncoderContext context = (ObjectEncoderContext) b;
        throw null;
    }
}
