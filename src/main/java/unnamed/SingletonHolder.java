/*
 * Holds one shared ConstraintConverter, created with a null argument when the class loads.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SingletonHolder {
    @NotNull
    public static final ConstraintConverter INSTANCE = new ConstraintConverter(null);
}
