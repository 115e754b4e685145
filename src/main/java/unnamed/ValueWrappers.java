/*
 * Factory helpers for WrappedValue. wrap leaves an already wrapped value alone and otherwise picks
 * a serializable or non-serializable wrapper by the value's runtime type.
 */
package unnamed;

import java.io.Serializable;

public final class ValueWrappers {
    public static WrappedValue wrap(WrappedValue value) {
        if (value instanceof NonSerializableWrapper) {
            return value;
        }
        if (value instanceof SerializableWrapper) {
            return value;
        }
        // A plain Serializable value gets SerializableWrapper; anything else, including null,
        // falls through to NonSerializableWrapper.
        if (value instanceof Serializable) {
            return new SerializableWrapper(value);
        }
        return new NonSerializableWrapper(value);
    }

    public static WrappedValue of(Object value) {
        return new ValueHolder2(value);
    }
}
