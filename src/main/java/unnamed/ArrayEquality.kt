/*
 * Compares two nullable object arrays element by element, so content decides equality rather than
 * identity. Nested object arrays recurse into deepEquals. Each primitive array kind uses its
 * contentEquals. The four read-only unsigned wrappers pass their storage to the matching
 * UnsignedArrayEquality method, and any other pair of elements falls back to ==.
 */
package unnamed

open class ArrayEquality : BaseEquality() {
    companion object {
        /**
         * JvmStatic lets Java callers use deepEquals as a static method on ArrayEquality, not only
         * through Companion.
         */
        @JvmStatic
        fun <T> deepEquals(thisArray: Array<T>?, other: Array<T>?): Boolean {
            // The same reference, including two nulls, is equal at once without a scan.
            if (thisArray === other) {
                return true
            }
            // A null on one side or a different length can never match. This check also means the
            // loop can index other by thisArray's indices without running past its end.
            if (thisArray == null || other == null || thisArray.size != other.size) {
                return false
            }
            for (i in thisArray.indices) {
                val a: T = thisArray[i]
                val b: T? = other[i]
                // When both elements are the same reference, including two nulls, all checks are
                // skipped.
                if (a !== b) {
                    if (a == null || b == null) {
                        return false
                    }
                    // Nested object arrays recurse and are compared by the same rules at every
                    // depth.
                    if (a is Array<*> && b is Array<*>) {
                        if (!deepEquals(a as Array<Any?>, b as Array<Any?>)) {
                            return false
                        }
                    } else if (a is ByteArray && b is ByteArray) {
                        if (!a.contentEquals(b as ByteArray?)) {
                            return false
                        }
                    } else if (a is ShortArray && b is ShortArray) {
                        if (!a.contentEquals(b as ShortArray?)) {
                            return false
                        }
                    } else if (a is IntArray && b is IntArray) {
                        // For example, arrayOf(intArrayOf(1, 2)) against a separate
                        // arrayOf(intArrayOf(1, 2)) reaches this branch and matches, whereas == on
                        // the two distinct inner arrays would be false.
                        if (!a.contentEquals(b as IntArray?)) {
                            return false
                        }
                    } else if (a is LongArray && b is LongArray) {
                        if (!a.contentEquals(b as LongArray?)) {
                            return false
                        }
                    } else if (a is FloatArray && b is FloatArray) {
                        // For float and double arrays, contentEquals treats NaN as equal to NaN
                        // and 0.0 as different from -0.0.
                        if (!a.contentEquals(b as FloatArray?)) {
                            return false
                        }
                    } else if (a is DoubleArray && b is DoubleArray) {
                        if (!a.contentEquals(b as DoubleArray?)) {
                            return false
                        }
                    } else if (a is CharArray && b is CharArray) {
                        if (!a.contentEquals(b as CharArray?)) {
                            return false
                        }
                    } else if (a is BooleanArray && b is BooleanArray) {
                        if (!a.contentEquals(b as BooleanArray?)) {
                            return false
                        }
                    } else if (a is ReadOnlyUByteArray && b is ReadOnlyUByteArray) {
                        // Unsigned wrappers are compared through their storage, and only when both
                        // sides are the same wrapper kind.
                        if (!UnsignedArrayEquality.ubyteStorageEquals(
                                a.storage,
                                b.storage
                            )
                        ) {
                            return false
                        }
                    } else if (a is ReadOnlyULongArray && b is ReadOnlyULongArray) {
                        if (!UnsignedArrayEquality.ulongStorageEquals(
                                a.storage,
                                b.storage
                            )
                        ) {
                            return false
                        }
                    } else if (a is ReadOnlyUIntArray && b is ReadOnlyUIntArray) {
                        if (!UnsignedArrayEquality.uintStorageEquals(
                                a.storage,
                                b.storage
                            )
                        ) {
                            return false
                        }
                    } else if (a is ReadOnlyUShortArray && b is ReadOnlyUShortArray) {
                        if (!UnsignedArrayEquality.ushortStorageEquals(
                                a.storage,
                                b.storage
                            )
                        ) {
                            return false
                        }
                    } else if (a != b) {
                        // Arrays of different kinds, such as an IntArray against a LongArray, land
                        // here. Because == on arrays compares references, they count as unequal.
                        return false
                    }
                }
            }
            return true
        }
    }
}
