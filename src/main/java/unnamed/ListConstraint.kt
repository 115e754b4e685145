package unnamed

/**
 * Constraint indicating that a value is a list with elements conforming to another constraint.
 *
 * @param elementConstraint Constraint that applies to all elements of the list.
 */
data class ListConstraint(val elementConstraint: Constraint) : Constraint
