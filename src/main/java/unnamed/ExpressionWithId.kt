/*
 * Base of the sealed Expression2 variants that carry an optional id.
 */
package unnamed

sealed class ExpressionWithId @JvmOverloads constructor(
    val expressionId: String? = null,
) : Expression2 {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExpressionWithId) return false
        // Only the id is compared, so different subclasses with equal ids, both null included, are
        // equal unless they override this.
        return this.expressionId == other.expressionId
    }

    override fun hashCode(): Int {
        return this.expressionId?.hashCode() ?: 0
    }

    override fun toString(): String = "ExpressionWithId(expressionId=$expressionId)"
}
