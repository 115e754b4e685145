/*
 * Wraps an Int so that it is typed and printed as an unsigned value, e.g. x = 5 prints as
 * 5.toUInt().
 */
package unnamed

class UIntValue(x: Int) : ValueWrapper3<Int>(x) {
    override fun getType(module: DeclarationDescriptor2): TypeDescriptor2 {
        // The UInt class is looked up in the given module, and its default type is used when it is
        // found.
        return ClassLookupUtils.findClassOrNull(module, gkg.a.E0)?.defaultType ?: cq6.d(
            bq6.NOT_FOUND_UNSIGNED_TYPE, "UInt")
    }

    override fun toString(): String = "${value}.toUInt()"
}
