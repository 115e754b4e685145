/*
 * Looks up an enum constant of the given class by exact name.
 */
package unnamed;

public class EnumUtil {
    public static Object enumValueOf(Class<? extends Enum<?>> clazz, String name) {
        return Enum.valueOf((Class) clazz, name);
    }
}
