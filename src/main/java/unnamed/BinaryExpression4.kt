/*
 * Binary expression that only forwards its constructor arguments to BinaryExpression6.
 */
package unnamed

class BinaryExpression4(operand1: Expression2, operand2: Expression2, expressionId: String) : BinaryExpression6(operand1, operand2, expressionId) {
}
