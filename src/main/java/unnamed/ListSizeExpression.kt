/*
 * Describes a list-size expression that carries an id. Two instances are equal only when the
 * superclass equality holds and their list expressions are equal.
 */
package unnamed

class ListSizeExpression(
    val listExpression: Expression2,
    expressionId: String,
) : ExpressionWithId(expressionId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ListSizeExpression) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        return listExpression == other.listExpression
    }

    override fun hashCode(): Int {
        // Hashes the same parts that equals compares, so equal instances always hash alike.
        return super.hashCode() * 31 + listExpression.hashCode()
    }

    override fun toString(): String {
        return "ListSize(listExpression=$listExpression, expressionId='$expressionId')"
    }
}
