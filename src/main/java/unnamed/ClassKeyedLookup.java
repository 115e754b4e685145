/*
 * Read-only hash table from TypeKey entries to serializers, built once from a LookupMap. Each
 * entry becomes a Bucket placed at the front of the chain in the slot picked by key.hashCode()
 * masked to a power-of-two table size. Two lookups hash with TypeKey.typedHash and accept only
 * typed buckets, matching either a ValueType or a raw Class. The other two hash with untypedHash
 * and accept only untyped buckets. A lookup finds an entry only if its hash selects the slot that
 * the key's hashCode chose at build time.
 */
package unnamed;

/**
 * Simple hash lookup from class and type keys to serializers.
 * <p>
 * Note: implementation does not do any synchronization.
 */
public final class ClassKeyedLookup {
    public final Bucket[] _buckets;
    public final int _size;

    /**
     * Size minus one, so all low bits are set: a size of 32 gives 31.
     */
    public final int _mask;

    public ClassKeyedLookup(LookupMap<TypeKey, ValueSerializer<Object>> data) {
        // Example: 10 entries give an estimate of 20, so the size grows from 8 to 16 to 32 and
        // ends at 32.
        int size = tableSizeFor(data.size());
        _size = size;
        _mask = (size - 1);
        Bucket[] buckets = new Bucket[size];
        data.forEach((key, value) -> {
            int h = key.hashCode();
            // Because the size is a power of two, the masked value is a slot from 0 to size-1,
            // even for a negative hash code.
            int index = h & _mask; // faster than modulo
            // The new bucket is linked in front of whatever the slot already held, so entries
            // added later sit earlier in the chain.
            buckets[index] = new Bucket(buckets[index], key, value);
        });
        _buckets = buckets;
    }

    /*
    /**********************************************************************
    /* Factory
    /**********************************************************************
     */

    public static ClassKeyedLookup create(LookupMap<TypeKey, ValueSerializer<Object>> data) {
        return new ClassKeyedLookup(data);
    }

    /*
    /**********************************************************************
    /* Public API
    /**********************************************************************
     */

    public ValueSerializer<Object> findByKey(ValueType key) {
        final int index = TypeKey.typedHash(key) & _mask;

        Bucket bucket = _buckets[index];
        if (bucket == null) {
            return null;
        }
        // The head is tested before the loop; the loop then follows next until a bucket matches or
        // the chain ends, which returns null.
        if (bucket.matchesKeyStrict(key)) {
            return bucket.value;
        }
        do {
            if ((bucket = bucket.next) == null) {
                return null;
            }
        } while (!bucket.matchesKeyStrict(key));
        return bucket.value;
    }

    /**
     * Raw classes are compared by identity, so a subclass never matches an entry for its
     * superclass.
     */
    public ValueSerializer<Object> findByClass(Class<?> key) {
        final int index = TypeKey.typedHash(key) & _mask;

        Bucket bucket = _buckets[index];
        if (bucket == null) {
            return null;
        }
        if (bucket.matchesClassStrict(key)) {
            return bucket.value;
        }
        do {
            if ((bucket = bucket.next) == null) {
                return null;
            }
        } while (!bucket.matchesClassStrict(key));
        return bucket.value;
    }

    /**
     * Hashes with untypedHash and accepts only buckets whose typed flag is false.
     */
    public ValueSerializer<Object> findByTypedKey(ValueType key) {
        final int index = TypeKey.untypedHash(key) & _mask;

        Bucket bucket = _buckets[index];
        if (bucket == null) {
            return null;
        }
        if (bucket.matchesKeyLoose(key)) {
            return bucket.value;
        }
        do {
            if ((bucket = bucket.next) == null) {
                return null;
            }
        } while (!bucket.matchesKeyLoose(key));
        return bucket.value;
    }

    public ValueSerializer<Object> findByRawClass(Class<?> key) {
        final int index = TypeKey.untypedHash(key) & _mask;

        Bucket bucket = _buckets[index];
        if (bucket == null) {
            return null;
        }
        if (bucket.matchesClassLoose(key)) {
            return bucket.value;
        }
        do {
            if ((bucket = bucket.next) == null) {
                return null;
            }
        } while (!bucket.matchesClassLoose(key));
        return bucket.value;
    }

    /*
    /**********************************************************************
    /* Internals
    /**********************************************************************
     */

    public static final int tableSizeFor(int size) {
        // For up to 64 entries the estimate is twice the count, and above that it is the count
        // plus a quarter. The size then doubles from 8 until it reaches the estimate: 100 entries
        // give an estimate of 125 and a size of 128, and 0 entries give 8.
        int estimate = (size <= 64) ? (size + size) : (size + (size >> 2));
        int result = 8;
        while (result < estimate) {
            result += result;
        }
        return result;
    }

    /**
     * Immutable chain node that copies the typed flag, raw class and type out of the TypeKey when
     * it is built.
     */
    public final static class Bucket {
        public final Bucket next;
        public final ValueSerializer<Object> value;
        public final ValueType key;
        public final Class<?> rawClass;
        /**
         * Splits entries into two lookup families: a typed bucket is reached only by the strict
         * matches, and an untyped one only by the loose ones.
         */
        public final boolean typed;

        public Bucket(Bucket n, TypeKey e, ValueSerializer<Object> ser) {
            next = n;
            value = ser;
            typed = e.isTyped();
            rawClass = e.getRawType();
            key = e.getType();
        }

        public boolean matchesKeyStrict(ValueType k) {
            return typed && k.equals(key);
        }

        public boolean matchesClassStrict(Class<?> cls) {
            return (rawClass == cls) && typed;
        }

        public boolean matchesKeyLoose(ValueType k) {
            return !typed && k.equals(key);
        }

        public boolean matchesClassLoose(Class<?> cls) {
            return (rawClass == cls) && !typed;
        }
    }
}
