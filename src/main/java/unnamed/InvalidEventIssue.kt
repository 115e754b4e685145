/*
 * Reports an event whose behavior type differs from the expected one, using the InvalidEvent
 * diagnostic code. Equality and hashing extend the base issue's with the event id and the expected
 * behavior type.
 */
package unnamed

/**
 * Issue reporting an event that does not match the expected behavior type.
 */
class InvalidEventIssue(
    node: Node,
    severity: Severity,
    val eventId: String,
    val expectedBehaviorType: String,
) : Issue(node, severity, DiagnosticCode.InvalidEvent) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidEventIssue) return false

        return eventId == other.eventId &&
            expectedBehaviorType == other.expectedBehaviorType &&
            super.equals(other)
    }

    /**
     * Folds each added field into the base hash with the multiply-by-31 step, over the same fields
     * equals compares.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + expectedBehaviorType.hashCode()
        return result
    }
}
