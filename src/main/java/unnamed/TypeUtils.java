/*
 * Reflection helpers for primitive types: one tests whether a Type is a primitive Class, and the
 * other maps a primitive class to its boxed wrapper.
 */
package unnamed;

import java.lang.reflect.Type;

public final class TypeUtils {
    /**
     * A ParameterizedType or any other Type that is not a Class is never primitive here, so the
     * result is false.
     */
    public static boolean isPrimitive2(Type type) {
        return (type instanceof Class) && ((Class) type).isPrimitive();
    }

    /**
     * Covers all nine primitive class objects, void included; for example, int.class gives
     * Integer.class. Any other class, including a wrapper itself, is returned unchanged.
     */
    public static <T> Class<T> wrapPrimitive(Class<T> cls) {
        if (cls == Integer.TYPE) {
            return (Class<T>) Integer.class;
        }
        if (cls == Float.TYPE) {
            return (Class<T>) Float.class;
        }
        if (cls == Byte.TYPE) {
            return (Class<T>) Byte.class;
        }
        if (cls == Double.TYPE) {
            return (Class<T>) Double.class;
        }
        if (cls == Long.TYPE) {
            return (Class<T>) Long.class;
        }
        if (cls == Character.TYPE) {
            return (Class<T>) Character.class;
        }
        if (cls == Boolean.TYPE) {
            return (Class<T>) Boolean.class;
        }
        if (cls == Short.TYPE) {
            return (Class<T>) Short.class;
        }
        if (cls == Void.TYPE) {
            return (Class<T>) Void.class;
        }
        return cls;
    }
}
