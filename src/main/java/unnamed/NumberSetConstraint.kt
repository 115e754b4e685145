/*
 * Limits numbers to an allowed set with an optional unit, comparing members by double value across
 * numeric types.
 */
package unnamed

data class NumberSetConstraint<T : Number>(
    val allowedSet: Set<T>,
    val unit: MeasurementUnit?
) : Constraint {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is NumberSetConstraint<*>) {
            return false
        }

        if (this.unit != other.unit) {
            return false
        }

        if (this.allowedSet.size != other.allowedSet.size) {
            return false
        }

        // Matching by double value makes setOf(1) equal setOf(1.0) when the units match.
        return other.allowedSet.all { number ->
            this.allowedSet.any { it.toDouble() == number.toDouble() }
        }
    }

    override fun hashCode(): Int {
        // Adding 0.0 turns -0.0 into 0.0, keeping hashes consistent with equals, where -0.0 ==
        // 0.0.
        return allowedSet.map { it.toDouble() + 0.0 }.toSet().hashCode() * 31 + unit.hashCode()
    }
}
