/*
 * Binary expression node that passes both operands and its id to BinaryExpression unchanged.
 */
package unnamed

class BinaryOperandExpression(
    operand1: Expression,
    operand2: Expression,
    expressionId: String
) : BinaryExpression(operand1, operand2, expressionId)
