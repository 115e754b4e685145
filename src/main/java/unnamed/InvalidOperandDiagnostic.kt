/*
 * Diagnostic for an operand of the wrong type, recording the operator, the operand's position and
 * type, and the accepted types; equality and hashing cover these fields plus the base
 * Diagnostic's.
 */
package unnamed

class InvalidOperandDiagnostic(
    node: Node,
    severity: Severity,
    val expression: Expression?,
    val operator: String,
    val operandIndex: Int,
    val operandType: String,
    val validOperandTypes: List<String>,
) : Diagnostic(node, severity, DiagnosticCode.InvalidOperand) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is InvalidOperandDiagnostic) {
            return false
        } else {
            // Own fields are compared first, and the base class's equality is consulted only when
            // all five match.
            if (this.expression != other.expression) {
                return false
            } else if (this.operator != other.operator) {
                return false
            } else if (this.operandIndex != other.operandIndex) {
                return false
            } else if (this.operandType != other.operandType) {
                return false
            } else {
                return if (this.validOperandTypes != other.validOperandTypes)
                    false
                else super.equals(other)
            }
        }
    }

    override fun hashCode(): Int {
        // A 31-multiplier chain seeded with the base hash, where a null expression adds 0, so
        // objects that are equal by the checks above hash alike.
        return ((((super.hashCode() * 31
                + (this.expression?.hashCode() ?: 0)) * 31
                + this.operator.hashCode()) * 31
                + this.operandIndex.hashCode()) * 31
                + this.operandType.hashCode()) * 31
                + this.validOperandTypes.hashCode()
    }
}
