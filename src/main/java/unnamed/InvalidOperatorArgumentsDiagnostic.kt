package unnamed

import unnamed.DiagnosticKind.InvalidArgumentsForOperator

/**
 * Entity expression has an invalid list of arguments for an operator.
 * @param expression entity expression
 * @param operator operator
 * @param actual actual list of arguments
 * @param candidates valid lists of arguments
 */
class InvalidOperatorArgumentsDiagnostic(
    node: Node,
    severity: Severity,
    val expression: EntityExpression?,
    val operator: String,
    val actual: List<String>,
    val candidates: List<List<String>>
) : Diagnostic(node, severity, InvalidArgumentsForOperator) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidOperatorArgumentsDiagnostic) return false
        // Also calls super.equals, so fields held by Diagnostic must match as well.
        return expression == other.expression &&
            operator == other.operator &&
            actual == other.actual &&
            candidates == other.candidates &&
            super.equals(other)
    }

    override fun hashCode(): Int {
        // Starts from the superclass hash and folds in the same fields that equals compares, with
        // multiplier 31; a null expression adds 0.
        var result = super.hashCode()
        result = 31 * result + (expression?.hashCode() ?: 0)
        result = 31 * result + operator.hashCode()
        result = 31 * result + actual.hashCode()
        result = 31 * result + candidates.hashCode()
        return result
    }
}
