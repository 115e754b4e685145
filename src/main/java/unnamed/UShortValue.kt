/*
 * Wraps a Short as an unsigned-short constant, and getType falls back to the UShort not-found
 * result when the class or its type is null.
 */
package unnamed

class UShortValue(value: Short) : ValueWrapper<Short>(value) {
    override fun getType(module: z2c): uw9 {
        val findClassOrNull: ti3? = ClassLookupUtils.findClassOrNull(module, gkg.a.D0)
        if (findClassOrNull != null) {
            val defaultType: b6g? = findClassOrNull.m()
            if (defaultType != null) {
                return defaultType
            }
        }
        return cq6.d(bq6.NOT_FOUND_UNSIGNED_TYPE, "UShort")
    }

    override fun toString(): String {
        // The sign is kept, so -1 prints as -1.toUShort().
        return value.toInt().toString() + ".toUShort()"
    }
}
