/*
 * Two identical references, two nulls included, are equal; a null left side is never equal to a
 * non-null right side.
 */
package unnamed;

public final class NullSafeEquals {
    public static boolean areEqual(Object left, Object right) {
        if (left == right) {
            return true;
        }
        return left != null && left.equals(right);
    }
}
