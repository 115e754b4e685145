/*
 * Expression subclass built from one entity operand and an expression id.
 */
package unnamed

class OperandExpression(operand: EntityExpression, expressionId: String) :
    Expression(operand, expressionId) {
}
