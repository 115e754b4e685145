/*
 * Diagnostic that carries the expression and value judged invalid, and widens equality and hashing
 * to cover both of them.
 */
package unnamed

/**
 * The value [value] is not valid for use of the Expression2 [expression].
 */
class InvalidValueIssue(
    node: Node,
    severity: Severity,
    val expression: Expression2?,
    val value: Any?
) : Diagnostic(node, severity, DiagnosticCode.InvalidValue) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidValueIssue) return false
        // Both fields must match and the base Diagnostic equality must also hold, so two issues
        // differ by value alone.
        return expression == other.expression && value == other.value && super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null expression or value hashes as 0, so hashCode stays consistent with equals.
        result = 31 * result + (expression?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
