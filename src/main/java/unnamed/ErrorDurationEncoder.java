/*
 * Describes an encoder for error-duration records with two protobuf fields: error code at tag 1
 * and duration in milliseconds at tag 2. Both are held as shared descriptors beside a single
 * shared instance.
 */
package unnamed;

import java.io.IOException;

/**
 * Protobuf encoder declared for {@link ErrorDuration}; {@link #encode} always throws.
 */
public final class ErrorDurationEncoder implements ObjectEncoder {

    public static final ErrorDurationEncoder INSTANCE = new ErrorDurationEncoder();

    public static final FieldDescriptor ERROR_CODE_DESCRIPTOR;
    public static final FieldDescriptor DURATION_MS_DESCRIPTOR;

    static {
        // Each descriptor is built by naming the field and attaching a protobuf property that
        // carries its tag. Tags must stay distinct and stable for encoded data to read back.
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeProtobuf = new AtProtobuf();
        errorCodeProtobuf.tag(1);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeProtobuf.build()).build();
        FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
        AtProtobuf durationMsProtobuf = new AtProtobuf();
        durationMsProtobuf.tag(2);
        DURATION_MS_DESCRIPTOR = durationMsBuilder.withProperty(durationMsProtobuf.build()).build();
    }

    @Override
    public final void encode(Object obj, Object ctx)
            throws IOException {
        ErrorDuration errorDuration = (ErrorDuration) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) ctx;
        throw null;
    }
}
