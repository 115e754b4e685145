package unnamed;

import androidx.annotation.Nullable;

/**
 * Instances cannot be compared or used as hash keys, because both methods throw.
 */
public final class NullStubEquality {

  // Unsupported: always throws a NullPointerException.
  @Override
  public final boolean equals(@Nullable Object other) {
    throw null;
  }

  // Unsupported: always throws a NullPointerException.
  @Override
  public final int hashCode() {
    throw null;
  }
}
