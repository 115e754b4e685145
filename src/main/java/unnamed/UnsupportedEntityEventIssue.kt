/*
 * Diagnostic for an entity event that cannot be supported, with value equality over its event,
 * entity and reason fields plus the base diagnostic's equality.
 */
package unnamed

/** DiagnosticViolation for entity event that can't be supported */
public class UnsupportedEntityEventIssue(
    node: Node,
    severity: Severity3,
    public val eventId: String,
    public val entityId: String,
    public val entityType: String,
    public val unsupportedReasons: List<CandidateReason>,
) : Diagnostic(node, severity, DiagnosticCode.UnsupportedEntityEvent) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnsupportedEntityEventIssue) return false

        // List equality is order-sensitive, so the same reasons in a different order make two
        // issues unequal.
        return eventId == other.eventId &&
                entityId == other.entityId &&
                entityType == other.entityType &&
                unsupportedReasons == other.unsupportedReasons &&
                super.equals(other)
    }

    /**
     * Starts from the base hash and folds in each field that equals compares, multiplying by 31,
     * so equal issues hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + entityId.hashCode()
        result = 31 * result + entityType.hashCode()
        result = 31 * result + unsupportedReasons.hashCode()
        return result
    }
}
