/*
 * A lambda range expression with no added behaviour; all arguments pass straight to
 * LambdaRangeExpression.
 */
package unnamed

class ForEachExpression(
    rangeExpression: Expression2,
    lambdaVar: ReferenceDeclaration,
    lambdaBody: Expression2,
    expressionId: String
): LambdaRangeExpression(rangeExpression, lambdaVar, lambdaBody, expressionId)
