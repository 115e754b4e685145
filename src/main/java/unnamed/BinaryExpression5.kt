/*
 * Subclass of BinaryExpression6 that passes both operands and its id through unchanged.
 */
package unnamed

class BinaryExpression5(operand1: Expression2, operand2: Expression2, expressionId: String) :
    BinaryExpression6(operand1, operand2, expressionId)
