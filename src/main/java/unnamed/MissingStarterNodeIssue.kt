package unnamed

/** Represents an issue where the required starter node is missing. */
class MissingStarterNodeIssue(node: Node, severity: Severity3) :
  Diagnostic(node, severity, DiagnosticCode.MissingStarterNode) {

  /**
   * The type check stops other Diagnostic subclasses with equal fields from comparing equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MissingStarterNodeIssue) return false
    return super.equals(other)
  }
}
