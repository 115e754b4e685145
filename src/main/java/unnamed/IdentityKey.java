package unnamed;

/**
 * A class that holds a reference to an object and uses the object's identity (not the object's value)
 * when determining equality or hashcode of instances of this class.
 */
public final class IdentityKey {
    /**
     * Compared by reference, so two keys holding equal but distinct objects are never equal.
     */
    public final Object key;
    public final int index;

    /**
     * Creates an IdentityKey that hold on to the passed in key
     *
     * @param key the key to hold a reference on
     */
    public IdentityKey(Object key, int index) {
        this.key = key;
        this.index = index;
    }

    @Override
    /**
     * Uses the identity of hold objects or the raw index to determine equality
     */
    public final boolean equals(Object o) {
        // A null argument fails the instanceof test and returns false.
        if (!(o instanceof IdentityKey)) {
            return false;
        }
        IdentityKey k = (IdentityKey) o;
        // Both the held object and the index must match; the same object with a different index
        // gives a different key.
        return key == k.key && index == k.index;
    }

    /**
     * Returns an int that is computed from the identity of the stored key
     */
    @Override
    public final int hashCode() {
        // System.identityHashCode already calculates the identity of the passed in
        // object, just fold in the index
        return System.identityHashCode(key) * 0xFFFF + index;
    }
}
