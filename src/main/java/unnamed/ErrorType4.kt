/*
 * Represents an erroneous simple type that carries its kind and a debug message built from format
 * parameters. Annotations are always empty, and replacing attributes or annotations returns this
 * same instance. Changing nullability or arguments builds a new copy with the same constructor,
 * scope, kind and format parameters.
 */
package unnamed

class ErrorType4(
    override val typeConstructor: KotlinType4,
    override val memberScope: KotlinType,
    val kind: ErrorTypeKind,
    override val arguments: List<TypeArgument> = emptyList(),
    override val isMarkedNullable: Boolean = false,
    private vararg val formatParams: String
) : SimpleType() {

    // The kind's debug message template filled in with the format parameters.
    val debugMessage: String = String.format(kind.debugMessage, *formatParams)

    override val annotations: AttributeSet2
        get() = AttributeSet2.Companion.empty()

    override fun replaceAnnotations(kotlinTypeRefiner: KotlinTypeRefiner): ErrorType4 {
        return this
    }

    override fun replaceAttributes(newAttributes: AttributeSet2): SimpleType {
        return this
    }

    /**
     * A new instance is built even if the requested nullability equals the current one.
     */
    override fun withNullability(nullable: Boolean): SimpleType {
        return ErrorType4(
            typeConstructor, memberScope, kind,
            arguments,
            nullable, *formatParams
        )
    }

    /**
     * Keeps the current nullability and replaces only the argument list.
     */
    fun withArguments(newArguments: List<TypeArgument>): ErrorType4 {
        return ErrorType4(
            typeConstructor, memberScope, kind,
            newArguments, isMarkedNullable, *formatParams
        )
    }
}
