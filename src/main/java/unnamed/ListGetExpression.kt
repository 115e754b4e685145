/*
 * Expression that reads an element of a list expression at an index expression, tagged with an id,
 * with value equality and a readable toString.
 */
package unnamed

class ListGetExpression(
    val listExpression: Expression2,
    val index: Expression2,
    expressionId: String
)  : ExpressionWithId(expressionId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (other !is ListGetExpression) return false;
        // Base equality is checked first, then both operands must match.
        if (!super.equals(other)) return false;

        if (index != other.index) return false
        if (listExpression != other.listExpression) return false;

        return true;
    }

    /**
     * Mixes the base hash with listExpression and then index, the same fields equals compares, so
     * equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + listExpression.hashCode()
        result = 31 * result + index.hashCode()
        return result
    }

    override fun toString(): String {
        return "ListGet(listExpression=$listExpression, index=$index, expressionId=$expressionId)"
    }


}
