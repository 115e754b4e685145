/*
 * Gives every two-operand expression value-based equality, hashing and a text form built from both
 * operands plus whatever the superclass compares. Equality also requires the same concrete
 * subclass, so two different kinds of expression never match even with identical operands.
 */
package unnamed

public sealed class BinaryExpression(
    public val operand1: Expression,
    public val operand2: Expression,
    expressionId: kotlin.String,
) : BaseExpression(expressionId) {
    public override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is BinaryExpression) return false
        // Only equal to instances of the same concrete subclass
        if (!this::class.isInstance(other)) return false
        // The superclass check runs before the operands are compared.
        if (!super.equals(other)) return false
        return operand1 == other.operand1 &&
            operand2 == other.operand2
    }

    public override fun hashCode(): kotlin.Int {
        // Starts from the superclass hash and folds in each operand with multiplier 31, matching
        // the fields equals compares.
        var result = super.hashCode()
        result = 31 * result + operand1.hashCode()
        result = 31 * result + operand2.hashCode()
        return result
    }

    public override fun toString(): kotlin.String {
        // Prints the runtime subclass's simple name, not BinaryExpression.
        return "${this::class.simpleName}(" +
            "operand1=$operand1, " +
            "operand2=$operand2, " +
            "expressionId=$expressionId" +
            ")"
    }
}
