package unnamed;

import androidx.annotation.NonNull;

/**
 * Helper class for {@link ProtoMessage4} that makes it easy to create one.
 */
public final class ProtoBuilder {
    public String label;

    public ProtoBuilder() {

    }

    /**
     * Creates a {@link ProtoBuilder} initialized from an existing {@link ProtoMessage4}
     *
     * @param message the message to initialize from, must not be {@code null}
     * @return a builder initialized from the passed in {@code message}
     */
    public static final ProtoBuilder fromProto(ProtoMessage4 message) {
        // A message without a label leaves the builder's label null, since setLabel does not
        // accept null.
        String internalName = message.getLabel();
        ProtoBuilder builder = new ProtoBuilder();
        if (internalName != null) {
            builder.setLabel(internalName);
        }
        return builder;
    }

    /**
     * Sets the label.
     *
     * @param internalName The name to be set, must not be {@code null}.
     * @return The {@link ProtoBuilder} instance to allow call chaining.
     */
    public final ProtoBuilder setLabel(@NonNull String internalName) {
        // The name goes through checkNotEmpty before it is stored.
        label = Preconditions4.checkNotEmpty(internalName);
        return this;
    }

    /**
     * Creates a {@link ProtoMessage4} from this builder.
     *
     * @return Created {@link ProtoMessage4}
     */
    public final ProtoMessage4 toProto() {
        // The label is still null here if it was never set.
        return new ProtoMessage4(label);
    }

    /**
     * The marker is ignored; this behaves exactly like the no-argument constructor.
     */
    public ProtoBuilder(BuilderMarker marker) {
    }
}
