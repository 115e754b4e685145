/*
 * Describes a diagnostic for a command an entity does not support, with equality over its own
 * fields plus whatever Diagnostic compares.
 */
package unnamed

/**
 * Issue reported when a command is not supported for an entity, together with the reasons why.
 */
internal class UnsupportedEntityCommandIssue(
    node: Node,
    severity: Severity,
    val commandId: String,
    val entityId: String,
    val entityType: String,
    val unsupportedReasons: List<CandidateReason>,
) : Diagnostic(node, severity = severity, DiagnosticCode.UnsupportedEntityCommand) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnsupportedEntityCommandIssue) return false

        // List equality is ordered, so the same reasons in a different order make two issues
        // unequal.
        return commandId == other.commandId &&
            entityId == other.entityId &&
            entityType == other.entityType &&
            unsupportedReasons == other.unsupportedReasons &&
            super.equals(other)
    }

    override fun hashCode(): Int {
        // Seeding with the superclass hash keeps hashCode in step with equals, which also calls
        // super.equals.
        var result = super.hashCode()
        result = 31 * result + commandId.hashCode()
        result = 31 * result + entityId.hashCode()
        result = 31 * result + entityType.hashCode()
        result = 31 * result + unsupportedReasons.hashCode()
        return result
    }
}
