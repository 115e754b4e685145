/*
 * Maps each of four FunctionTypeKind values to the enum constant of the same name, and maps any
 * other kind to UNKNOWN.
 */
package unnamed

enum class FunctionKind {
    Function,
    SuspendFunction,
    KFunction,
    KSuspendFunction,
    /**
     * Returned by fromKind for every kind it does not list.
     */
    UNKNOWN;

    companion object {
        fun fromKind(functionTypeKind: FunctionTypeKind): FunctionKind = when (functionTypeKind) {
            FunctionTypeKind.Function -> Function
            FunctionTypeKind.SuspendFunction -> SuspendFunction
            FunctionTypeKind.KFunction -> KFunction
            FunctionTypeKind.KSuspendFunction -> KSuspendFunction
            else -> UNKNOWN
        }
    }
}
