/*
 * A diagnostic with code InvalidField that also records the offending expression, an optional id
 * and name, and the operand index; all of these take part in equality and hashing.
 */
package unnamed

/**
 * Diagnostic reported for an invalid field.
 */
class InvalidFieldIssue(
    node: Node,
    severity: Severity3,
    val expression: Expression2?,
    val id: Int? = null,
    val name: String? = null,
    val operandIndex: Int,
) : Diagnostic(node, severity, DiagnosticCode.InvalidField) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidFieldIssue) return false

        if (expression != other.expression) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (operandIndex != other.operandIndex) return false
        // Only after the own fields match does it defer to Diagnostic.equals for the inherited
        // state.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Starts from the base hash and folds in each field with multiplier 31, with null counting
        // as 0, so equal issues hash alike.
        var result = super.hashCode()
        result = 31 * result + (expression?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + operandIndex
        return result
    }

}
