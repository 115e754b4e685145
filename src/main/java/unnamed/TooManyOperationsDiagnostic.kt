/*
 * Diagnostic with code TooManyOperations that carries an operation count and a limit alongside the
 * node and severity.
 */
package unnamed

class TooManyOperationsDiagnostic(
  node: Node,
  severity: Severity3,
  val operationCount: Int,
  val operationCountLimit: Int,
) : Diagnostic(node, severity, DiagnosticCode.TooManyOperations) {
  /**
   * Equal only when the base diagnostic is equal and both numbers match; hashCode folds the same
   * two numbers into the base hash with multiplier 31.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TooManyOperationsDiagnostic) return false
    if (!super.equals(other)) return false

    if (operationCount != other.operationCount) return false
    if (operationCountLimit != other.operationCountLimit) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + operationCount.hashCode()
    result = 31 * result + operationCountLimit.hashCode()
    return result
  }
}
