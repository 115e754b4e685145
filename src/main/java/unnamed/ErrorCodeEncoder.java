/*
 * Holds one shared encoder for ErrorCodeEvent, plus the descriptor for its errorCode field, which
 * is built once at class load with protobuf tag 1 as an integer enumeration property.
 */
package unnamed;

import java.io.IOException;

public final class ErrorCodeEncoder implements ObjectEncoder<ErrorCodeEvent> {
  public static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder();

  public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
    ProtobufIntegerEnumerationProperty property = new ProtobufIntegerEnumerationProperty();
    property.tag(1);
    ERROR_CODE_DESCRIPTOR = builder.withProperty(property.build()).build();
  }

  @Override
  public final void encode(ErrorCodeEvent content, ObjectEncoderContext context) throws IOException {
    throw null;
  }
}
