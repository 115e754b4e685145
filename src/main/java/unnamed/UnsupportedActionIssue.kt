/*
 * Diagnostic for an unsupported action behavior, always using code UnsupportedActionBehavior. Its
 * equality and hash extend Diagnostic's with behaviorType.
 */
package unnamed

class UnsupportedActionIssue(
  node: Node,
  severity: Severity3,
  val behaviorType: String
) : Diagnostic(node, severity, DiagnosticCode.UnsupportedActionBehavior) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UnsupportedActionIssue) return false

    // behaviorType is compared before the base equality check.
    return behaviorType == other.behaviorType && super.equals(other)
  }

  override fun hashCode(): Int = super.hashCode() * 31 + behaviorType.hashCode()
}
