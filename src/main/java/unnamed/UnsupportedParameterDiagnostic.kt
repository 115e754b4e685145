/*
 * Diagnostic raised when an entity parameter value is unsupported; it always carries the
 * UnsupportedEntityParameterValue code. It records the parameter, its field, the optional command,
 * event and trait IDs, the entity, the value and its constraint. equals and hashCode cover all of
 * these fields and also the base Diagnostic.
 */
package unnamed

class UnsupportedParameterDiagnostic(
  node: Node,
  severity: Severity,
  val parameterName: String,
  val fieldId: Int,
  val commandId: String?,
  val eventId: String?,
  val traitId: String?,
  val entityId: String,
  val entityType: String?,
  val value: Any?,
  val valueConstraint: Constraint?,
) : Diagnostic(
  node = node,
  severity = severity,
  code = DiagnosticCode.UnsupportedEntityParameterValue
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UnsupportedParameterDiagnostic) return false

    // The own fields are compared first and short-circuit the check; super.equals runs last, so
    // base-class state must match as well.
    return parameterName == other.parameterName &&
      fieldId == other.fieldId &&
      commandId == other.commandId &&
      eventId == other.eventId &&
      traitId == other.traitId &&
      entityId == other.entityId &&
      entityType == other.entityType &&
      value == other.value &&
      valueConstraint == other.valueConstraint &&
      super.equals(other)
  }

  override fun hashCode(): Int {
    // The hash starts from the base hash so that it stays consistent with equals, which also
    // relies on super.
    var result = super.hashCode()
    result = 31 * result + parameterName.hashCode()
    result = 31 * result + fieldId.hashCode()
    result = 31 * result + (commandId?.hashCode() ?: 0)
    result = 31 * result + (eventId?.hashCode() ?: 0)
    result = 31 * result + (traitId?.hashCode() ?: 0)
    result = 31 * result + entityId.hashCode()
    result = 31 * result + (entityType?.hashCode() ?: 0)
    result = 31 * result + (value?.hashCode() ?: 0)
    result = 31 * result + (valueConstraint?.hashCode() ?: 0)
    return result
  }
}
