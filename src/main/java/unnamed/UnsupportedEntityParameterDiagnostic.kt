/*
 * Reports a command or event parameter that points at an unsupported entity, carrying the
 * parameter name, field id, optional command, event and trait ids, and the entity id and type.
 * Equality and hashing are value-based over all of these fields plus the superclass state, so two
 * separately built diagnostics with the same data compare equal and hash alike.
 */
package unnamed

/**
 * Diagnostic reported when a command or event parameter references an unsupported entity.
 */
public class UnsupportedEntityParameterDiagnostic(
    node: ASTNode,
    severity: DiagnosticSeverity,
    public val parameterName: String,
    public val fieldId: Int,
    public val commandId: String?,
    public val eventId: String?,
    public val traitId: String?,
    public val entityId: String,
    public val entityType: String,
) : Diagnostic(node, severity, DiagnosticCode.UnsupportedEntityParameter) {
    /**
     * Compares the own fields first and calls super.equals last; the nullable ids match when both
     * are null.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other ->
                true

            other !is UnsupportedEntityParameterDiagnostic ->
                false

            else ->
                parameterName == other.parameterName &&
                    fieldId == other.fieldId &&
                    commandId == other.commandId &&
                    eventId == other.eventId &&
                    traitId == other.traitId &&
                    entityId == other.entityId &&
                    entityType == other.entityType &&
                    super.equals(other)
        }

    /**
     * Hashes exactly the fields equals compares, in the same order, each folded in with multiplier
     * 31; a null command, event or trait id contributes 0, so diagnostics that are equal always
     * get the same hash.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + parameterName.hashCode()
        result = 31 * result + fieldId.hashCode()
        result = 31 * result + (commandId?.hashCode() ?: 0)
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + (traitId?.hashCode() ?: 0)
        result = 31 * result + entityId.hashCode()
        result = 31 * result + entityType.hashCode()
        return result
    }
}
