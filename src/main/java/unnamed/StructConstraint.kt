package unnamed

/**
 * Constraint on a struct, given per field.
 *
 * @param fieldConstraints map of fields to the constraints that apply to them.
 */
data class StructConstraint(val fieldConstraints: Map<FieldDescriptor, Constraint>) : Constraint {
    /**
     * Hashes only fieldConstraints, the sole property, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = fieldConstraints.hashCode()
        return result
    }
}
