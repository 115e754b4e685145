/*
 * Raises value to minimum and caps it at 1073741823: clamp(5, 10, x) gives 10.
 */
package unnamed;

public final class IntClamps extends CapacityUtils {
    public static int clamp(int value, int minimum, int unusedBound) {
        return Math.min(Math.max(value, minimum), 1073741823);
    }
}
