/*
 * Expression holding an ordered list of sub-expressions; equality and hash combine the
 * superclass's result with the element list.
 */
package unnamed

class ListExpression(
    val elements: List<Expression2>,
    expressionId: String
) : ExpressionWithId(expressionId) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListExpression) return false
        if (!super.equals(other)) return false
        if (elements != other.elements) return false
        return true
    }

    /**
     * Kept consistent with equals, since both use the superclass result and elements.
     */
    override fun hashCode(): Int = super.hashCode() * 31 + elements.hashCode()

    override fun toString(): String =
        "ListOf(elements=$elements)"
}
