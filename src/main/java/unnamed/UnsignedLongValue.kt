/*
 * Wraps a Long as an unsigned long constant, typed ULong when the module resolves it, otherwise an
 * error type.
 */
package unnamed

class UnsignedLongValue(value: Long) : ValueWrapper3<Long>(value) {
    override fun getType(module: DeclarationDescriptor2) = ClassLookupUtils.findClassOrNull(module, StandardNames.FqNames.uLong)?.defaultType
        ?: DescriptorUtils.createErrorType(ErrorTypeKind.NOT_FOUND_UNSIGNED_TYPE, "ULong")

    override fun toString() = "$value.toULong()"
}
