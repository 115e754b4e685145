/*
 * Diagnostic with code InvalidReference that carries a nullable expression and the reference text,
 * both of which take part in equality.
 */
package unnamed

class InvalidReferenceIssue(
    node: Node,
    severity: Severity,
    val expression: Expression?,
    val reference: String
) : Diagnostic(node, severity, DiagnosticCode.InvalidReference) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidReferenceIssue) return false

        return expression == other.expression && reference == other.reference && super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null expression hashes as 0, consistent with equals treating two null expressions as
        // equal.
        result = 31 * result + (expression?.hashCode() ?: 0)
        result = 31 * result + reference.hashCode()
        return result
    }
}
