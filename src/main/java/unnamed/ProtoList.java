package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * A random-access {@link List} that can be made immutable.
 */
public interface ProtoList extends List, RandomAccess {

    /**
     * Makes this list immutable.
     */
    void makeImmutable();

    /** Returns whether this list is mutable. */
    boolean isMutable();

    /**
     * Returns a mutable copy of this list with the specified {@code capacity}.
     */
    ProtoList mutableCopyWithCapacity(int capacity);
}
