/*
 * Binary expression holding two operands and an id, all passed unchanged to BinaryExpression6.
 */
package unnamed

class BinaryExpression(
    operand1: Expression,
    operand2: Expression,
    expressionId: String
) : BinaryExpression6(operand1, operand2, expressionId)
