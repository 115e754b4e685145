/*
 * Encoder for DetectorEvent values. Loading the class runs a static block that builds descriptors
 * for two fields, detectorOptions with proto tag 1 and errorCode with tag 2, and encode casts its
 * two arguments before ending in a throw.
 */
package unnamed;

import java.io.IOException;

public final class DetectorEventEncoder implements ObjectEncoder {
   public static final DetectorEventEncoder INSTANCE = new DetectorEventEncoder();

   // The field descriptors are built but not kept.
   static {
      FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
      ProtoTagBuilder detectorOptionsTag = new ProtoTagBuilder();
      detectorOptionsTag.setTag(1);
      detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
      FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
      ProtoTagBuilder errorCodeTag = new ProtoTagBuilder();
      errorCodeTag.setTag(2);
      errorCodeBuilder.withProperty(errorCodeTag.build()).build();
   }

   @Override
   public final void encode(Object value, Object context) throws IOException {
      // A value that is not a DetectorEvent, or a context that is not an ObjectEncoderContext,
      // fails here with ClassCastException before the throw is reached.
      DetectorEvent event = (DetectorEvent) value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
      // Always throws a NullPointerException.
      throw null;
   }
}
