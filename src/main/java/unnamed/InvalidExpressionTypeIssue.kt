/*
 * Diagnostic for an expression whose type is not among the expected ones, compared by value on
 * both type fields and the base Diagnostic.
 */
package unnamed

class InvalidExpressionTypeIssue(
    node: Node,
    severity: Severity3,
    val expectedTypes: List<String>,
    val actualType: String
) :
        Diagnostic(
            node = node,
            severity = severity,
            code = DiagnosticCode.InvalidEntityExpressionType
        ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidExpressionTypeIssue) return false
        // List comparison is order-sensitive, so the same expected types in another order are
        // unequal.
        return actualType == other.actualType && expectedTypes == other.expectedTypes && super.equals(other)
    }

    override fun hashCode(): Int {
        // Starts from the base hash, as equals also defers to super, keeping equal issues' hashes
        // equal.
        return (super.hashCode() * 31 + actualType.hashCode()) * 31 + expectedTypes.hashCode()
    }
}
