/*
 * Defines a three-operand expression by passing all three operands and its id to
 * ThreeOperandExpression.
 */
package unnamed

class TernaryExpression(operand1: Expression, operand2: Expression, operand3: Expression, expressionId: String) : ThreeOperandExpression(operand1, operand2, operand3, expressionId)
