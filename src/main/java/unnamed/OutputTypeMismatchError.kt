/*
 * Reports an output type mismatch, carrying the output and the other nodes involved; equality and
 * hashing cover these two plus the base diagnostic.
 */
package unnamed

internal class OutputTypeMismatchError(
  node: Node,
  severity: Severity,
  val output: String,
  val otherNodes: List<Node>,
) : Diagnostic(
  node,
  severity,
  DiagnosticCode.OutputTypeMismatch,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OutputTypeMismatchError) return false
    return output == other.output && otherNodes == other.otherNodes && super.equals(other)
  }

  override fun hashCode(): Int {
    // Starts from the base hash, then folds in the same fields that equals compares.
    var result = super.hashCode()
    result = 31 * result + output.hashCode()
    result = 31 * result + otherNodes.hashCode()
    return result
  }
}
