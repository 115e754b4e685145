/*
 * Passes range, loop variable, body and id straight to LambdaRangeExpression, adding nothing.
 */
package unnamed

public class RangeLoopExpression(
  rangeExpression: Expression,
  lambdaVar: ReferenceDeclaration,
  lambdaBody: Expression,
  expressionId: String,
) :
  LambdaRangeExpression(
    rangeExpression,
    lambdaVar,
    lambdaBody,
    expressionId,
  )
