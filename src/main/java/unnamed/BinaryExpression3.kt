package unnamed

/**
 * Binary expression over two operands.
 */
class BinaryOperationExpression(
    operand1: Expression,
    operand2: Expression,
    expressionId: String,
) : BinaryExpression(operand1, operand2, expressionId)
