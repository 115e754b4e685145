package unnamed

/**
 * DiagnosticViolation raised when an operator is used with an unsupported number
 * of operands.
 *
 * The [expression] can be null if such information is unavailable.
 */
public class ArgumentCountViolation(
    node: Node,
    severity: Severity3,
    public val expression: Expression2?,
    public val operator: String,
    public val minOperands: Int,
    public val maxOperands: Int,
) : Diagnostic(node, severity, DiagnosticCode.InvalidArgumentCount) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of this class pass; the base fields are then checked through
        // super.equals.
        if (other !is ArgumentCountViolation) return false

        return expression == other.expression &&
                operator == other.operator &&
                minOperands == other.minOperands &&
                maxOperands == other.maxOperands &&
                super.equals(other)
    }

    /**
     * Uses the same fields as equals, so equal violations always hash alike; a null expression
     * adds 0 to the running 31-based total.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (expression?.hashCode() ?: 0)
        result = 31 * result + operator.hashCode()
        result = 31 * result + minOperands.hashCode()
        result = 31 * result + maxOperands.hashCode()
        return result
    }
}
