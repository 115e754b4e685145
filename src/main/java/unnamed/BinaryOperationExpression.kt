package unnamed

/**
 * A binary expression over two operands.
 */
class BinaryOperationExpression(operand1: Expression2, operand2: Expression2, expressionId: String) :
    BinaryExpression6(operand1, operand2, expressionId)
