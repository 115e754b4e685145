/*
 * Holds a set of allowed enum constants as a Constraint; equality, hash and text come from that
 * set alone.
 */
package unnamed

class EnumConstraint<T : Enum<*>>(
    val allowedSet: Set<T>
)
    : Constraint {

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is EnumConstraint<*> -> false
            else -> allowedSet == other.allowedSet
        }

    override fun hashCode(): Int = allowedSet.hashCode()
    override fun toString(): String = "EnumConstraint(allowedSet=$allowedSet)"

}
