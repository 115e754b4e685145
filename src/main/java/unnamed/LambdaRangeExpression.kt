/*
 * Base for id-carrying expressions that bind a variable over a range expression and evaluate a
 * body. Equality and hashing compare the parent's data, the exact runtime subclass, and all three
 * parts.
 */
package unnamed

sealed class LambdaRangeExpression(
    val rangeExpression: Expression,
    val lambdaVar: ReferenceDeclaration,
    val lambdaBody: Expression,
    expressionId: String,
) :
    ExpressionWithId(expressionId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LambdaRangeExpression) return false
        // Requires the same concrete subclass, so two sibling subclasses with identical fields and
        // id still compare unequal.
        if (!this::class.isInstance(other)) return false
        if (!super.equals(other)) return false

        if (rangeExpression != other.rangeExpression) return false
        if (lambdaVar != other.lambdaVar) return false
        if (lambdaBody != other.lambdaBody) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from the parent's hash because equals also requires super.equals, which
        // keeps equal objects hashing alike.
        var result = super.hashCode()
        result = 31 * result + rangeExpression.hashCode()
        result = 31 * result + lambdaVar.hashCode()
        result = 31 * result + lambdaBody.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the runtime subclass name rather than the base name.
        return "${this::class.simpleName}(rangeExpression=$rangeExpression, lambdaVar=$lambdaVar, lambdaBody=$lambdaBody, expressionId=$expressionId)"
    }
}
