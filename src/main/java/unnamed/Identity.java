/*
 * Returns its argument unchanged, typed as whatever the caller passes in.
 */
package unnamed;

public final class Identity {
    public static <T> T identity(T t) {
        return t;
    }
}
