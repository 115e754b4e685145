/*
 * A final class without fields that overrides both equals and hashCode from Object.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class ValueHolder4 {

    @Override
    public final boolean equals(@Nullable Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
