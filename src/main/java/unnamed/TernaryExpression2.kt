/*
 * An expression built from three operands and an id, all handed to ExpressionBase, with no
 * behavior of its own.
 */
package unnamed

class TernaryExpression2(operand1: Expression2, operand2: Expression2, operand3: Expression2, expressionId: String)
: ExpressionBase(operand1, operand2, operand3, expressionId) {
}
