package unnamed;

import androidx.annotation.Nullable;

// Equality is not supported: both methods always throw.
public final class ValueKey {

    @Override
    public final boolean equals(@Nullable Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

}
