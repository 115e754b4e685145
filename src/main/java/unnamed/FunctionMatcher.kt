/*
 * Pairs a rule that selects function descriptors with a set of validations. matches decides
 * whether a descriptor is in scope by exact name, regex or name list, and check then runs the
 * validations on it, returning the first error message found as an Error or Success when none
 * fails.
 */
package unnamed

/**
 * Exactly one of name, regex and nameList is non-null when built through the public constructors,
 * so matches applies a single criterion.
 */
class FunctionMatcher private constructor(
    val name: Name?,
    val regex: Regex?,
    val nameList: Collection<Name>?,
    val additionalChecks: (FunctionDescriptor) -> String?,
    vararg val checks: Check
) {
    constructor(
        name: Name,
        vararg checks: Check,
        additionalChecks: (FunctionDescriptor) -> String? = { null }
    ) : this(name, null, null, additionalChecks, *checks)

    constructor(
        regex: Regex,
        vararg checks: Check,
        additionalChecks: (FunctionDescriptor) -> String? = { null }
    ) : this(null, regex, null, additionalChecks, *checks)

    constructor(
        nameList: Collection<Name>,
        vararg checks: Check,
        additionalChecks: (FunctionDescriptor) -> String? = { null }
    ) : this(null, null, nameList, additionalChecks, *checks)

    /**
     * Checks run in vararg order and stop at the first non-null message; additionalChecks runs
     * only after every Check has passed, and its default of returning null always passes.
     */
    fun check(functionDescriptor: FunctionDescriptor): OperationResult2 {
        for (check in checks) {
            check.check(functionDescriptor)?.let {
                return OperationResult2.Error(it)
            }
        }
        additionalChecks(functionDescriptor)?.let {
            return OperationResult2.Error(it)
        }
        return OperationResult2.Success
    }

    /**
     * A null criterion is skipped rather than failing; with all three null, every descriptor would
     * match.
     */
    fun matches(functionDescriptor: FunctionDescriptor): Boolean {
        if (name != null) {
            if (functionDescriptor.name != name) {
                return false
            }
        }
        if (regex != null) {
            val functionName = functionDescriptor.name.asString()
            // Regex.matches needs the whole name to match, so the regex get accepts the name get
            // but not getValue.
            if (!regex.matches(functionName)) {
                return false
            }
        }
        if (nameList != null) {
            if (!nameList.contains(functionDescriptor.name)) {
                return false
            }
        }
        return true
    }
}
