/*
 * Expression node for the size of a map expression, keyed by an id that comes from its base class.
 */
package unnamed

class MapSizeExpression(
    val mapExpression: Expression,
    expressionId: String
) : ExpressionWithId(expressionId) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapSizeExpression) return false
        // Equality needs the same class, equality in the base class and an equal map expression;
        // hashCode mixes the same parts.
        if (!super.equals(other)) return false
        if (mapExpression != other.mapExpression) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + mapExpression.hashCode()
        return result
    }

    override fun toString(): String {
        return ExpressionStrings.build(mapExpression, this, 37.toByte(), "MapSize(mapExpression=")
    }
}
