package unnamed

/**
 * Represents a pair of expressions connected by an operator.
 */
class ExpressionPair(
    operand1: Expression2,
    operand2: Expression2,
    expressionId: String,
) : BinaryExpression6(
    operand1 = operand1,
    operand2 = operand2,
    expressionId = expressionId,
)
