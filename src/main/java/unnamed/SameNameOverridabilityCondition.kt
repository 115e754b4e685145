/*
 * Decides overridability for two same-named functions from their external flags alone, and returns
 * UNKNOWN whenever it gives no verdict.
 */
package unnamed

/**
 * Treats functions with the same name as overridable when both are external, and as incompatible when only one of them is.
 */
class SameNameOverridabilityCondition : ExternalOverridabilityCondition {
    override fun isOverridable(
        superDescriptor: CallableDescriptor,
        subDescriptor: CallableDescriptor,
        subClassDescriptor: ClassDescriptor?,
    ): ExternalOverridabilityCondition.Result {
        // Any descriptor that is not a FunctionDescriptor gets no verdict.
        if (subDescriptor !is FunctionDescriptor || superDescriptor !is FunctionDescriptor) return ExternalOverridabilityCondition.Result.UNKNOWN
        if (subDescriptor.name != superDescriptor.name) return ExternalOverridabilityCondition.Result.UNKNOWN

        val subExternal = subDescriptor.isExternal
        val superExternal = superDescriptor.isExternal
        return when {
            subExternal && superExternal -> ExternalOverridabilityCondition.Result.OVERRIDABLE
            // Two non-external functions get UNKNOWN rather than OVERRIDABLE, so this condition
            // never approves ordinary overrides itself.
            !subExternal && !superExternal -> ExternalOverridabilityCondition.Result.UNKNOWN
            else -> ExternalOverridabilityCondition.Result.INCOMPATIBLE
        }
    }

    override fun getContract(): ExternalOverridabilityCondition.Contract = ExternalOverridabilityCondition.Contract.BOTH
}
