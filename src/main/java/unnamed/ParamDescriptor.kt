/*
 * Describes a type with its parameter types and an optional label; when a label is set, its parent
 * is a copy built from derived() of each type.
 */
package unnamed

internal class ParamDescriptor(
    private val type: TypeInfo? = null,
    parametersInfo: List<TypeInfo?> = listOf(),
    private val label: String? = null,
) {
    /**
     * Entries may be null, and a null entry stays null in the parent's list.
     */
    private val parameters: List<TypeInfo?> = parametersInfo

    // Only built when a label is present; holds the derived type and parameter infos.
    private val parent: ParamDescriptor? = label?.let { label ->
        ParamDescriptor(
            type?.derived(),
            parametersInfo.map { it?.derived() },
            null
        )
    }

    fun getLabel(): String? {
        return label
    }

    fun getParameters(): List<TypeInfo?> {
        return parameters
    }

    fun getType(): TypeInfo? {
        return type
    }

    fun getParent(): ParamDescriptor? {
        return parent
    }
}
