/*
 * Describes one callable parameter: position, optional name, type, kind, vararg and noinline
 * flags.
 */
package unnamed

interface ParameterDescriptor : Annotated {
    val index: Int
    val name: String?
    val type: ReflectType
    val kind: ParameterKind
    val isVararg: Boolean
    val isNoinline: Boolean

    enum class ParameterKind {
        INSTANCE, EXTENSION_RECEIVER, VALUE
    }
}
