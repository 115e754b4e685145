package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.Objects;

public abstract class ContainerSerializer<T>
        extends BaseSerializer<T>
        implements ContextAwareSerializer
{
    /**
     * Declared type of contained elements; may be null.
     */
    public final TypeDescriptor elementType;

    /**
     * Whether the element type is used regardless of the runtime type of the elements.
     */
    public final boolean useStaticTyping;

    /**
     * Serializer for the elements, if known; may be null.
     */
    public final JsonValueSerializer<Object> valueSerializer;

    /**
     * Property that refers to this container.
     */
    public final SerializedProperty property;

    /**
     * Type serializer for element values; may be null.
     */
    public final ValueTypeSerializer typeSerializer;

    public DynamicSerializerMap dynamicSerializers;

    /**
     * Setting for overriding defaults set for the feature
     * WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED.
     */
    public final Boolean unwrapSingleElement;

    /*
    /**********************************************************************
    /* Life-cycle
    /**********************************************************************
     */

    /**
     * @param elementType Declared type of contained elements
     * @param staticTyping Whether element type is forced to be used regardless
     *    of serialized runtime type of instance
     * @param vts Type serializer for values; optional
     * @param valueSerializer Value serializer of elements to use, if statically known; optional.
     */
    public ContainerSerializer(Class<?> t,
            TypeDescriptor elementType, boolean staticTyping,
            ValueTypeSerializer vts, JsonValueSerializer<Object> valueSerializer)
    {
        this(t, elementType, staticTyping, vts, null, valueSerializer, null);
    }

    /**
     * Constructor used by sub-classes that may have a property to refer to,
     * along with other overrides.
     */
    public ContainerSerializer(Class<?> t,
            TypeDescriptor elementType, boolean staticTyping,
            ValueTypeSerializer vts, SerializedProperty property, JsonValueSerializer<?> valueSerializer,
            Boolean unwrapSingle)
    {
        super(t, false);
        this.elementType = elementType;
        useStaticTyping = staticTyping || ((elementType != null) && elementType.isFinalType());
        this.typeSerializer = vts;
        this.property = property;
        this.valueSerializer = (JsonValueSerializer<Object>) valueSerializer;
        dynamicSerializers = DynamicSerializerMap.emptyMap();
        this.unwrapSingleElement = unwrapSingle;
    }

    /**
     * Constructor used when creating a copy with a different property,
     * type serializer, value serializer or unwrapping setting.
     */
    public ContainerSerializer(ContainerSerializer<?> src,
            SerializedProperty property, ValueTypeSerializer vts, JsonValueSerializer<?> valueSerializer,
            Boolean unwrapSingle)
    {
        super(src);
        elementType = src.elementType;
        useStaticTyping = src.useStaticTyping;
        typeSerializer = vts;
        this.property = property;
        this.valueSerializer = (JsonValueSerializer<Object>) valueSerializer;
        dynamicSerializers = DynamicSerializerMap.emptyMap();
        unwrapSingleElement = unwrapSingle;
    }

    /**
     * Method for creating a new instance with different
     * settings (specifically the property, the value serializer,
     * the type serializer and the unwrapping setting).
     */
    public abstract ContainerSerializer<T> withResolved(SerializedProperty prop,
            ValueTypeSerializer vts, JsonValueSerializer<?> valueSerializer,
            Boolean unwrapSingle);

    /*
    /**********************************************************************
    /* Validation, post-processing
    /**********************************************************************
     */

    @Override
    public JsonValueSerializer<?> createContextual(SerializationProvider prov,
            SerializedProperty beanProp) throws JsonMappingException
    {
        ValueTypeSerializer vts =  (typeSerializer == null) ? null
                : typeSerializer.forProperty(beanProp);

        // First: if we have a property, may have property-annotation overrides
        JsonValueSerializer ser = null;
        if (beanProp != null) {
            AnnotationInspector intr = prov.getAnnotationInspector();
            AnnotatedElementInfo member = beanProp.getMember();
            if (member != null) {
                Object serDef = intr.findContentSerializerDefinition(member);
                if (serDef != null) {
                    ser = prov.serializerInstance(member, serDef);
                }
            }
        }
        // Second: is there a format override for unwrapping single elements?
        Boolean unwrapSingle = null;
        FormatSettings.Value format = findFormatOverrides(prov, beanProp, handledType());
        if (format != null) {
            unwrapSingle = format.getFeature(FormatSettings.Feature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
        }
        // And then see if we can find more specific serializer from bean property
        ser = findConvertingContentSerializer(prov, beanProp, (ser == null) ? valueSerializer : ser);
        if (ser == null) {
            if (elementType != null && useStaticTyping && !elementType.isJavaLangObject()) {
                ser = prov.findContentValueSerializer(elementType, beanProp);
            }
        }

        // We may also have other settings in place...
        if ((ser != valueSerializer)
                || (property != beanProp)
                || (typeSerializer != vts)
                || !Objects.equals(unwrapSingleElement, unwrapSingle)
        ) {
            return withResolved(beanProp, vts, ser, unwrapSingle);
        }
        return this;
    }

    /*
    /**********************************************************************
    /* Helper methods for sub-classes
    /**********************************************************************
     */

    /**
     * Helper method used to find serializer for handling content (element)
     * values for given type.
     */
    public final JsonValueSerializer<Object> findValueSerializer(DynamicSerializerMap dynamic, TypeDescriptor type, SerializationProvider provider)
            throws JsonMappingException
    {
        DynamicSerializerMap.Result result = dynamic.findAndAddTypeSerializer(type, provider, property);
        DynamicSerializerMap modified = result.map;
        if (dynamic != modified) {
            dynamicSerializers = modified;
        }
        return result.serializer;
    }

    /**
     * Helper method used to find serializer for handling content (element)
     * values for given type.
     */
    public final JsonValueSerializer<Object> findContentSerializer(DynamicSerializerMap dynamic,
            Class<?> type, SerializationProvider provider)
        throws JsonMappingException
    {
        DynamicSerializerMap.Result result = dynamic.findAndAddClassSerializer(type, provider, property);
        DynamicSerializerMap modified = result.map;
        if (dynamic != modified) {
            dynamicSerializers = modified;
        }
        return result.serializer;
    }

    @Override
    public void serializeWithType(T value, OutputGenerator g, SerializationProvider provider,
            ValueTypeSerializer typeSer)
        throws IOException
    {
        TypeIdDefinition typeIdDef = typeSer.writeTypePrefix(g,
                typeSer.typeId(value, TokenKind.START_ARRAY));
        g.setCurrentValue(value);

        // Write the elements; the array start has already been written
        serializeContents(value, g, provider);

        // And then need closing
        typeSer.writeTypeSuffix(g, typeIdDef);
    }


    /*
    /**********************************************************************
    /* Abstract methods to implement
    /**********************************************************************
     */

    /**
     * Method called to serialize actual contents into the array. Prefix and suffix
     * are written by the caller; method only needs to write actual contents.
     */
    public abstract void serializeContents(T value, OutputGenerator g, SerializationProvider provider)
            throws IOException;
}
