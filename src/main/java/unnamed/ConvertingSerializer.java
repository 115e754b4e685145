/*
 * Serializes a value by first passing it through a converter and then handing the result to a
 * delegate serializer, either the one given at construction or one looked up by the converted
 * value's runtime class. Method a fills in a missing delegate type or serializer and returns a new
 * instance rather than changing this one, since all three fields are final. d, f and g each run
 * convertValue first, and a null result is handled before any delegate is touched.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

public class ConvertingSerializer
    extends vmg<Object>
    implements nb4, gre
{
    public final wb4<Object,?> converter;
    public final p79 delegateType;
    public final ic9<Object> delegateSerializer;

    public ConvertingSerializer(wb4<Object,?> conv, p79 delegateType,
            ic9<?> delegateSerializer) {
        super(delegateType);
        converter = conv;
        this.delegateType = delegateType;
        // Unchecked cast; the delegate is later called with converted values of whatever type the
        // converter yields.
        this.delegateSerializer = (ic9<Object>) delegateSerializer;
    }

    @Override
    public ic9<?> a(bmf ctxt, xw1 prop)
            throws JsonMappingException
    {
        p79 type = delegateType;
        ic9<?> delser = delegateSerializer;
        // A missing type is taken from converter.b only when no serializer was supplied, and
        // type.K() being true leaves delser null.
        if (delser == null) {
            if (type == null) {
                type = converter.b(ctxt.l());
            }
            if (!type.K()) {
                delser = ctxt.T(type);
            }
        }
        // important: first let contextualization occur on the serializer...
        if (delser instanceof nb4) {
            delser = ctxt.k0(delser, prop);
        }
        // but then make sure to preserve configuration of converter
        if (delser != this.delegateSerializer || type != this.delegateType) {
            return withDelegate(converter, type, delser);
        }
        return this;
    }

    @Override
    public void b(bmf provider) throws JsonMappingException
    {
        if ((delegateSerializer != null) && (delegateSerializer instanceof gre)) {
            ((gre) delegateSerializer).b(provider);
        }
    }

    @Override
    public boolean d(bmf prov, Object value)
    {
        Object delegateValue = convertValue(value);
        // A null converted value gives true before the delegate is consulted; with no delegate the
        // result depends only on whether the original value was null.
        if (delegateValue == null) {
            return true;
        }
        ic9<Object> ser = delegateSerializer;
        if (ser == null) {
            return (value == null);
        }
        return ser.d(prov, delegateValue);
    }

    @Override
    public void f(Object value, ja9 gen, bmf provider)
            throws IOException
    {
        Object delegateValue = convertValue(value);
        // Null after conversion goes to provider.G instead of a serializer, so here findSerializer
        // is only reached with a non-null value and getClass cannot throw.
        if (delegateValue == null) {
            provider.G(gen);
            return;
        }
        ic9<Object> ser = delegateSerializer;
        if (ser == null) {
            ser = findSerializer(delegateValue, provider);
        }

        ser.f(delegateValue, gen, provider);
    }

    @Override
    public void g(Object value, ja9 gen, bmf provider,
            qjh typeSer)
            throws IOException
    {
        final Object delegateValue = convertValue(value);
        if (delegateValue == null) {
            provider.G(gen);
            return;
        }
        ic9<Object> ser = delegateSerializer;
        if (ser == null) {
            ser = findSerializer(delegateValue, provider);
        }
        ser.g(delegateValue, gen, provider, typeSer);
    }

    /*
    /**********************************************************************
    /* Helper methods
    /**********************************************************************
     */

    public ic9<Object> findSerializer(Object value, bmf serializers)
            throws JsonMappingException
    {
        // Lookup uses the runtime class, so values of two different subclasses can get different
        // serializers.
        return serializers.V(value.getClass());
    }

    public Object convertValue(Object value) {
        return converter.convert(value);
    }

    public ConvertingSerializer withDelegate(wb4<Object,?> converter,
            p79 delegateType, ic9<?> delegateSerializer)
    {
        sj3.n0(ConvertingSerializer.class, this, "withDelegate");
        return new ConvertingSerializer(converter, delegateType, delegateSerializer);
    }
}
