/*
 * Holds a static block that builds three field descriptors, maxLabels, confidenceThreshold and
 * customLocalModelOptions, with protobuf tags 1, 2 and 3, each built from a builder carrying a
 * ProtoTagBuilder property. encode takes a LabelingOptions value and an EncoderContext.
 */
package unnamed;

import java.io.IOException;

public final class ModelOptionsEncoder implements ValueEncoder {
    public static final ModelOptionsEncoder INSTANCE = new ModelOptionsEncoder();

    static {
        // The tag passed to each ProtoTagBuilder gives the field's number: 1 here, 2 and 3 below.
        EncoderField.Builder maxLabelsField = EncoderField.builder("maxLabels");
        ProtoTagBuilder maxLabelsTag = new ProtoTagBuilder();
        maxLabelsTag.tag(1);
        maxLabelsField.withProperty(maxLabelsTag.build()).build();
        EncoderField.Builder thresholdField = EncoderField.builder("confidenceThreshold");
        ProtoTagBuilder thresholdTag = new ProtoTagBuilder();
        thresholdTag.tag(2);
        thresholdField.withProperty(thresholdTag.build()).build();
        EncoderField.Builder modelOptionsField = EncoderField.builder("customLocalModelOptions");
        ProtoTagBuilder modelOptionsTag = new ProtoTagBuilder();
        modelOptionsTag.tag(3);
        modelOptionsField.withProperty(modelOptionsTag.build()).build();
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        // A value or context of another type fails these casts with a ClassCastException.
        LabelingOptions options = (LabelingOptions) value;
        EncoderContext context = (EncoderContext) encoderContext;
        throw null;
    }
}
