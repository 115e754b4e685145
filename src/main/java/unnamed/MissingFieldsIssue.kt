/*
 * Adds the names of missing fields to a Diagnostic fixed to the MissingRequiredFields code, and
 * includes that list in equality and hashing.
 */
package unnamed

/**
 * A [Diagnostic] listing the required fields that are missing.
 */
internal class MissingFieldsIssue(
  node: Node,
  severity: Severity3,
  val missingFields: kotlin.collections.List<String>,
) : Diagnostic(node, severity, DiagnosticCode.MissingRequiredFields) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MissingFieldsIssue) return false
    // Lists compare element by element in order, so the same names in another order are unequal.
    if (missingFields != other.missingFields) return false
    return super.equals(other)
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + missingFields.hashCode()
    return result
  }
}
