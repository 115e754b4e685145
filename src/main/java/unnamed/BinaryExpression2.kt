/*
 * Binary expression over two entity operands that passes all of its arguments to BinaryExpression7
 * unchanged.
 */
package unnamed

class BinaryExpression2(
    operand1: EntityExpression2,
    operand2: EntityExpression2,
    expressionId: String,
) : BinaryExpression7(operand1, operand2, expressionId)
