/*
 * Implemented by types that report a non-null FilterMatcherType source.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface KeyedSource {
    @NotNull
    FilterMatcherType getSource();
}
