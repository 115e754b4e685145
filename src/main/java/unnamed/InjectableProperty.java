/*
 * Property description for an injected value. It keeps an identifier, asks the parser to resolve
 * that identifier for a given bean, and can store the result into that bean through the inherited
 * member.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import com.google.gson.JsonParser;

/**
 * Extension of {@link PropertyInfo.Simple} used with
 * "Injectable values".
 */
public class InjectableProperty
        extends PropertyInfo.Simple {

    /**
     * Identifier used to look up the value to inject.
     */
    public final Object value;

    public InjectableProperty(PropName propName,
                              ValueType type, AnnotationSet contextAnnotations,
                              Object valueToInject) {
        super(propName, type, null, contextAnnotations,
                PropMetadata.DEFAULT);
        value = valueToInject;
    }

    public Object resolveValue(JsonParser p, Object beanInstance)
            throws JsonMappingException {
        return p.resolveInjectableValue(value, this, beanInstance);
    }

    public void writeResolved(JsonParser p, Object beanInstance) throws IOException {
        // The value is resolved first; then member, inherited from PropertyInfo.Simple, sets it on
        // the same bean.
        Object value = resolveValue(p, beanInstance);
        member.setValue(beanInstance, value);
    }
}
