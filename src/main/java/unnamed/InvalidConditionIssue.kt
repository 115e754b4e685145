/*
 * Models a diagnostic for a condition of the wrong type, holding expected and actual type strings,
 * with equality layered over the base Diagnostic's.
 */
package unnamed

/**
 * Represents an issue where a condition has an invalid type.
 */
class InvalidConditionIssue(
    node: Node,
    severity: Severity3,
    val expression: Expression2?,
    val expected: String,
    val actual: String,
) : Diagnostic(node, severity, DiagnosticCode.InvalidConditionType) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidConditionIssue) return false
        return expression == other.expression &&
            expected == other.expected &&
            actual == other.actual &&
            super.equals(other)
    }

    override fun hashCode(): Int {
        // Starts from the base hash, mirroring the super.equals call in equals.
        var result = super.hashCode()
        // expression may be null; Kotlin's nullable hashCode then yields 0.
        result = 31 * result + expression.hashCode()
        result = 31 * result + expected.hashCode()
        result = 31 * result + actual.hashCode()
        return result
    }
}
