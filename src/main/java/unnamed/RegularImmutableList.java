/*
 * Immutable set that keeps an elements array in insertion order plus an open-addressed hash table
 * used only by contains. Iteration, copyInto and the raw-array accessors all expose elements 0 to
 * size, and the hash code is precomputed and returned as stored.
 */
package unnamed;

public final class RegularImmutableList<E> extends ImmutableSetBase<E> {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Shared empty instance, whose zero-length table makes contains return false without hashing.
     */
    public static final RegularImmutableList<Object> EMPTY = new RegularImmutableList<>(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);

    public final transient Object[] elements;
    public final transient int hash;
    public final transient Object[] table;
    /**
     * mask & c is used as a table index, so mask must not exceed table.length - 1.
     */
    public final transient int mask;
    public final transient int size;

    public RegularImmutableList(Object[] elements, int hash, Object[] table, int mask, int size) {
        this.elements = elements;
        this.hash = hash;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public final int copyInto(Object[] objArr, int i) {
        // Copies size elements into objArr starting at index i and returns the index just past
        // them.
        System.arraycopy(this.elements, 0, objArr, i, this.size);
        return i + this.size;
    }

    @Override
    public final boolean contains(Object obj) {
        Object[] objArr = this.table;
        if (obj == null || objArr.length == 0) {
            return false;
        }
        // Linear probing over the hash table.
        int c = HashMixer.mix(obj);
        while (true) {
            Object obj2 = objArr[this.mask & c];
            if (obj2 == null) {
                return false;
            }
            if (obj2.equals(obj)) {
                return true;
            }
            c++;
        }
    }

    @Override
    public final int rawArrayEnd() {
        return this.size;
    }

    @Override
    public final Object[] rawArray() {
        return this.elements;
    }

    @Override
    public final int rawArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final ReadOnlyIterator<E> iterator() {
        return asList().iterator();
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final ImmutableArrayList<E> createAsList() {
        return ImmutableArrayList.fromArray(this.elements, this.size);
    }

    @Override
    public final boolean isHashCodeFast() {
        return true;
    }
}
