/*
 * Writes boolean values as booleans, as numbers or as strings, chosen per property from its format
 * shape. The outer class's createContextual switches to NumericBooleanSerializer for a numeric
 * shape or to ToStringValueSerializer for a string shape. The nested class switches back to
 * BooleanSerializer for any non-numeric shape. Both classes pass their primitive flag along, so
 * the replacement handles the same boolean or Boolean type.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

/**
 * Serializer for {@code boolean} and {@link Boolean} values.
 */
@StandardImpl
public final class BooleanSerializer
        extends ScalarSerializerBase<Object>
        implements Contextualizable {
    /**
     * Holds the constructor's forPrimitive argument rather than an output choice; it is handed to
     * NumericBooleanSerializer when the shape changes.
     */
    public final boolean asNumber;

    public BooleanSerializer(boolean forPrimitive) {
        super(forPrimitive ? Boolean.TYPE : Boolean.class, false);
        asNumber = forPrimitive;
    }

    @Override
    public ValueSerializer<?> createContextual(SerializationProvider ctxt,
                                               PropertyInfo property) throws JsonMappingException {
        // With no override found, format is null and this serializer is kept as is.
        FormatSettings.Value format = findFormatOverrides(ctxt, property, handledType());
        if (format != null) {
            FormatSettings.Shape shape = format.getShape();
            if (shape.isNumeric()) {
                return new NumericBooleanSerializer(asNumber);
            }
            // String shape writes the value as a String
            if (shape == FormatSettings.Shape.STRING) {
                return new ToStringValueSerializer(handledClass);
            }
        }
        return this;
    }

    @Override
    public void serialize(Object value, OutputGenerator gen, SerializationProvider provider) throws IOException {
        // Only Boolean.TRUE writes true; null or any other object writes false.
        gen.writeBoolean(Boolean.TRUE.equals(value));
    }

    @Override
    public final void serializeWithType(Object value, OutputGenerator gen, SerializationProvider provider,
                                        TypeInfoSerializer typeSer) throws IOException {
        // typeSer is not used, so no type information is written around the value.
        gen.writeBoolean(Boolean.TRUE.equals(value));
    }

    /**
     * {@link ValueSerializer} used when the format shape is numeric.
     */
    public final static class NumericBooleanSerializer extends ScalarSerializerBase<Object>
            implements Contextualizable {
        public final boolean asNumber;

        public NumericBooleanSerializer(boolean forPrimitive) {
            super(forPrimitive ? Boolean.TYPE : Boolean.class, false);
            asNumber = forPrimitive;
        }

        @Override
        public ValueSerializer<?> createContextual(SerializationProvider ctxt, PropertyInfo property)
                throws JsonMappingException {
            // Overrides are looked up against Boolean.class rather than handledType(), whether or
            // not the primitive flag is set.
            FormatSettings.Value format = findFormatOverrides(ctxt, property, Boolean.class);
            if (format != null) {
                FormatSettings.Shape shape = format.getShape();
                if (!shape.isNumeric()) {
                    return new BooleanSerializer(asNumber);
                }
            }
            return this;
        }

        @Override
        public void serialize(Object value, OutputGenerator gen, SerializationProvider provider) throws IOException {
            // Anything but Boolean.FALSE writes 1, so null writes 1, true writes 1 and false
            // writes 0.
            gen.writeNumber(!Boolean.FALSE.equals(value) ? 1 : 0);
        }

        @Override
        public final void serializeWithType(Object value, OutputGenerator gen, SerializationProvider provider,
                                            TypeInfoSerializer typeSer) throws IOException {
            // This path writes a boolean rather than 1 or 0, and it does not use typeSer.
            gen.writeBoolean(Boolean.TRUE.equals(value));
        }
    }
}
