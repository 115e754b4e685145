/*
 * Holds a condition node that pairs an expression with an optional duration, and compares
 * conditions by value. Equality and hashing combine Node's own checks with the expression and
 * duration.
 */
package unnamed

import java.time.Duration

/**
 * A condition node over an expression, with an optional duration.
 */
class Condition(
    val expression: Expression2,
    val forDuration: Duration?,
    nodeId: String,
) : Node(nodeId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Condition) return false
        // Node's equality must also hold, so matching expression and duration alone is not enough.
        if (!super.equals(other)) return false
        if (expression != other.expression) return false
        if (forDuration != other.forDuration) return false
        return true
    }

    override fun hashCode(): Int {
        // If forDuration is null, the hash is super.hashCode() * 31 + expression.hashCode(). Equal
        // conditions share the same duration, so they still hash alike.
        val result = super.hashCode() * 31 + expression.hashCode()
        // A missing duration leaves the hash unchanged
        return if (forDuration != null) result * 31 + forDuration.hashCode() else result
    }

    override fun toString(): String =
        "Condition(expression=$expression, forDuration=$forDuration, nodeId=$nodeId)"
}
