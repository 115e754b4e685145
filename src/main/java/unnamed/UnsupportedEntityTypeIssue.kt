/*
 * Models a diagnostic for an entity of unsupported type, recording its type and ID plus the
 * accepted types, with equality over those fields and the base Diagnostic's.
 */
package unnamed

/**
 * Represents an issue where an entity type is not supported.
 */
class UnsupportedEntityTypeIssue(
    node: Node,
    severity: Severity3,
    val entityType: String,
    val entityId: String,
    val supportedTypes: List<String>,
) : Diagnostic(node, severity, DiagnosticCode.UnsupportedEntityType) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnsupportedEntityTypeIssue) return false
        // supportedTypes compares as lists, so order and duplicates matter.
        return entityType == other.entityType &&
            entityId == other.entityId &&
            supportedTypes == other.supportedTypes &&
            super.equals(other)
    }

    override fun hashCode(): Int {
        // Starts from the base hash, mirroring the super.equals call in equals.
        var result = super.hashCode()
        result = 31 * result + entityType.hashCode()
        result = 31 * result + entityId.hashCode()
        result = 31 * result + supportedTypes.hashCode()
        return result
    }
}
