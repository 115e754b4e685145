/*
 * A diagnostic for a read-only attribute, identified by trait ID and attribute name. Two issues
 * are equal only when both fields match and the base diagnostic's equality also holds. hashCode
 * combines the same three parts with the multiplier 31, so equal issues hash alike.
 */
package unnamed

class ReadOnlyAttributeIssue(
  node: Node,
  severity: Severity,
  val traitId: String,
  val attributeName: String
) :
  Diagnostic(
    node, severity, DiagnosticCode.ReadOnlyAttribute
  ) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ReadOnlyAttributeIssue) return false
    return (this.traitId == other.traitId &&
      this.attributeName == other.attributeName &&
      super.equals(other))
  }

  override fun hashCode(): Int {
    return 31 * (31 * super.hashCode() + traitId.hashCode()) +
      attributeName.hashCode()
  }
}
