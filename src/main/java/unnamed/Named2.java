/*
 * Declares one accessor, getName, returning a non-null lec.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface Named2 {

    @NotNull
    lec getName();
}
