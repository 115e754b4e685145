package unnamed

/**
 * Represents a value of an entry of an enum class.
 * @property enumClassId - class id of an enum class
 * @property enumEntryName - name of an entry in the enum class
 */
internal class EnumEntryValue(
    private val enumClassId: ClassId,
    val enumEntryName: Name,
) : ObservableValue<Pair<ClassId, Name>>(enumClassId to enumEntryName) {
    override fun getType(module: ModuleDescriptor): KotlinType {
        // Falls back to an error type when the class is missing from the module or is not an enum
        // class.
        val enumClassDescriptor =
            ClassLookupUtils.findClassOrNull(module, enumClassId)?.takeIf { DescriptorChecks.isEnumClass(it) }
                ?: return ErrorUtils.createErrorType(
                    ErrorTypeKind.ERROR_ENUM_TYPE,
                    enumClassId.toString(),
                    enumEntryName.toString()
                )
        // A found enum class without a default type also yields the error type.
        return enumClassDescriptor.getDefaultType() ?: ErrorUtils.createErrorType(
            ErrorTypeKind.ERROR_ENUM_TYPE,
            enumClassId.toString(),
            enumEntryName.toString()
        )
    }

    override fun toString(): String {
        // Uses only the short class name, for example "Color.RED".
        return "${enumClassId.getShortClassName()}.$enumEntryName"
    }
}
