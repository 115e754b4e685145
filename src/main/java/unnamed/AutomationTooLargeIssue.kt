/*
 * Reports an automation that exceeds a byte limit, keeping the measured size and the limit so that
 * equality and hashing include both along with the base diagnostic's fields.
 */
package unnamed

class AutomationTooLargeIssue internal constructor(
    node: Node,
    severity: Severity,
    val byteCount: Long,
    val byteCountLimit: Long,
) : Diagnostic(node, severity, DiagnosticCode.AutomationTooLarge, null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AutomationTooLargeIssue) return false

        // The sizes are compared first, then the base diagnostic.
        return (byteCount == other.byteCount &&
            byteCountLimit == other.byteCountLimit &&
            super.equals(other))
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + byteCount.hashCode()
        result = 31 * result + byteCountLimit.hashCode()
        return result
    }
}
