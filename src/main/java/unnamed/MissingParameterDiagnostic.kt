/*
 * Diagnostic for missing required parameters, with optional command, event and trait IDs; equality
 * and hashing add these four fields to the base class's.
 */
package unnamed

/**
 * Diagnostic for required parameters that are missing, optionally tied to a command, event or
 * trait.
 */
class MissingParameterDiagnostic(
  node: Node,
  severity: Severity,
  val parameterNames: List<String>,
  val commandId: String? = null,
  val eventId: String? = null,
  val traitId: String? = null,
) : Diagnostic(node, severity, DiagnosticCode.MissingRequiredParameters) {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is MissingParameterDiagnostic) {
      return false
    }

    // List order counts, so the same names in another order are not equal.
    return this.commandId == other.commandId &&
      this.eventId == other.eventId &&
      this.traitId == other.traitId &&
      this.parameterNames == other.parameterNames &&
      super.equals(other)
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    // Null IDs hash as 0; the fields match those in equals, so equal diagnostics hash alike.
    result = 31 * result + (traitId?.hashCode() ?: 0)
    result = 31 * result + (eventId?.hashCode() ?: 0)
    result = 31 * result + (commandId?.hashCode() ?: 0)
    result = 31 * result + parameterNames.hashCode()
    return result
  }
}
