/*
 * Two fixed checks on a function descriptor, each with its own description: one passes when a
 * dispatch or an extension receiver exists, the other only when a dispatch receiver exists.
 */
package unnamed

private sealed class FunctionCheck(override val description: String) : Check {
  object MemberOrExtensionFunctionCheck : FunctionCheck("must be a member or an extension function") {

    override fun check(functionDescriptor: FunctionDescriptor): Boolean {
      return functionDescriptor.dispatchReceiverParameter != null || functionDescriptor.extensionReceiverParameter != null
    }
  }

  object MemberFunctionCheck : FunctionCheck(description = "must be a member function") {

    /**
     * A top-level extension function, having no dispatch receiver, fails this check.
     */
    override fun check(functionDescriptor: FunctionDescriptor): Boolean =
      functionDescriptor.dispatchReceiverParameter != null
  }
}
