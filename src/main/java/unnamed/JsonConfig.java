/*
 * Immutable bundle of serialization settings: a settings base, introspection, type and subtype
 * resolvers, a handler instantiator, a date format, a locale, a time zone, an attribute source, a
 * name mapper and a pretty printer. The getters return the stored values, except that getTimeZone
 * substitutes UTC when no zone was given and getFilterProvider returns null. withBase derives a
 * copy with a different base and shares every other field with the original.
 */
package unnamed;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Immutable container class used to store configuration settings.
 */
public final class JsonConfig implements Serializable {

    public final SettingsBase base;

    public final DateFormat dateFormat;

    public final Locale locale;

    /**
     * timeZone is an optional value; {@link #getTimeZone()} falls back to UTC when it is not set.
     */
    public final TimeZone timeZone;

    public final PrettyPrinters.Provider prettyPrinter;

    public final PropertyIntrospector introspector;

    public final AttributeSource attributes;

    public final TypeResolution typeResolver;

    public final PropertyNameMapper nameMapper;

    public final SubtypeResolution subtypeResolver;

    public final HandlerCreator<?> handlerInstantiator;

    public JsonConfig(SettingsBase base, PropertyIntrospector introspector, TypeResolution typeResolver,
                      SubtypeResolution subtypeResolver, HandlerCreator<?> handlerInstantiator, DateFormat dateFormat,
                      FilterSource filterProvider, Locale locale, TimeZone tz,
                      AttributeSource flattenedSchemaProvider, PropertyNameMapper nameMapper, PrettyPrinters.Provider defaultPrettyPrinter) {
        this.base = base;
        this.introspector = introspector;
        this.typeResolver = typeResolver;
        this.subtypeResolver = subtypeResolver;
        this.handlerInstantiator = handlerInstantiator;
        this.dateFormat = dateFormat;
        this.locale = locale;
        this.timeZone = tz;

        this.attributes = flattenedSchemaProvider;
        this.nameMapper = nameMapper;
        this.prettyPrinter = defaultPrettyPrinter;
    }

    public PrettyPrinters.Provider getPrettyPrinter() {
        return prettyPrinter;
    }

    public PropertyIntrospector getIntrospector() {
        return introspector;
    }

    public AttributeSource getAttributes() {
        return attributes;
    }

    public SettingsBase getBase() {
        return base;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * No filter provider is kept on this object, so this returns null for every instance,
     * including those made by withBase.
     */
    public FilterSource getFilterProvider() {
        return null;
    }

    public Locale getLocale() {
        return locale;
    }

    public PropertyNameMapper getNameMapper() {
        return nameMapper;
    }

    /**
     * Shared fallback for getTimeZone, resolved once when the class loads.
     */
    public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("UTC");

    public TypeResolution getTypeResolver() {
        return typeResolver;
    }

    public TimeZone getTimeZone() {
        // A missing zone stays null in the field, so copies made by withBase also carry null and
        // still read as UTC here.
        TimeZone tz = timeZone;
        if (tz == null) {
            tz = DEFAULT_TIME_ZONE;
        }
        return tz;
    }

    public SubtypeResolution getSubtypeResolver() {
        return subtypeResolver;
    }

    public HandlerCreator<?> getHandlerInstantiator() {
        return handlerInstantiator;
    }

    public JsonConfig withBase(SettingsBase base) {
        // If nothing actually changed, need not make new instance
        if (this.base == base) {
            return this;
        }
        // All other settings are passed through as they are; the copy refers to the same objects
        // as the original.
        return new JsonConfig(base,
                introspector, typeResolver,
                subtypeResolver, handlerInstantiator, this.dateFormat,
                null, this.locale, this.timeZone,
                attributes, nameMapper, this.prettyPrinter);
    }

}
