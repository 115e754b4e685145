/*
 * Describes an error type whose display text is fixed at construction. It has no type parameters,
 * no supertypes and is never nullable, and substitution returns the same instance.
 */
package unnamed

import kotlin.String

internal class ErrorTypeImpl(
    val errorKind: ErrorTypeKind,
    private vararg val formatParams: String,
) : TypeConstructor {
    /**
     * Formats the kind's debug message with the parameters, then inserts that text into the shared
     * error template, once per instance; missing format arguments throw here.
     */
    private val displayText: String =
        String.format(
            ErrorTypeDescriptors.ERROR_TYPE.debugText,
            String.format(errorKind.debugMessage, *formatParams),
        )

    override val parameters: List<TypeParameterDescriptor>
        get() = emptyList()

    override val supertypes: Collection<KotlinType>
        get() = emptyList()

    override val builtIns: KotlinBuiltIns
        get() = Builtins.defaultInstance

    override val classDescriptor: ClassifierDescriptor
        get() = DescriptorUtils.getErrorClass()

    override val isNullable: Boolean
        get() = false

    /**
     * An index outside the parameters throws.
     */
    fun getFormatParam(index: Int): String = formatParams[index]

    override fun toString(): String = displayText

    override fun substitute(kotlinTypeRefiner: KotlinTypeRefiner): TypeConstructor = this
}
