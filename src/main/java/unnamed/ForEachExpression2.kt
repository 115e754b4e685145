package unnamed

/**
 * Represents "for-each" loop.
 *
 * @param rangeExpression expression over which the lambda iterates elements.
 * @param lambdaVar reference to each element when lambda iterates over all elements of [rangeExpression].
 * @param lambdaBody body of lambda function.
 */
class ForEachExpression(
    rangeExpression: Expression,
    lambdaVar: ReferenceDeclaration,
    lambdaBody: Expression,
    expressionId: String,
) : LambdaRangeExpression(rangeExpression, lambdaVar, lambdaBody, expressionId)
