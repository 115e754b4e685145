/*
 * Lambda range expression whose constructor forwards its arguments to LambdaRangeExpression,
 * passing null last.
 */
package unnamed

class RangeForExpression: LambdaRangeExpression {
    constructor(
        rangeExpression: EntityExpression, lambdaVar: LambdaVariable, lambdaBody: EntityExpression, expressionId: String
    ): super(rangeExpression, lambdaVar, lambdaBody, expressionId, null)
}
