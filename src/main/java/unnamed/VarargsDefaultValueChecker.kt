/*
 * Accepts a function only when none of its value parameters has a default value or is a vararg;
 * invalidReason defers to the interface's default.
 */
package unnamed

object VarargsDefaultValueChecker : FunctionDescriptorFilter {
    override fun getDescription(): String = "should not have varargs or parameters with default values"

    override fun invalidReason(function: FunctionDescriptor): String? = super.invalidReason(function)

    /**
     * A function with no parameters passes, because none is true for an empty list.
     */
    override fun check(functionDescriptor: FunctionDescriptor): Boolean = functionDescriptor.valueParameters.none { parameter ->
        ParameterDefaults.hasDefaultValue(parameter) || parameter.varargElementType != null
    }
}
