/*
 * A diagnostic for a duration expression of the wrong type; the expected and actual type text both
 * take part in equality and hashing.
 */
package unnamed

class InvalidDurationTypeDiagnostic(
  node: Node, severity: Severity3, val expected: String, val actual: String,
) : Diagnostic(node, severity, DiagnosticCode.InvalidDurationExpressionType, null) {
  override fun equals(other: Any?): Boolean {
    return when {
      this === other -> true
      other !is InvalidDurationTypeDiagnostic -> false
      else -> actual == other.actual && expected == other.expected && super.equals(other)
    }
  }

  override fun hashCode(): Int {
    return (super.hashCode() * 31 + actual.hashCode()) * 31 + expected.hashCode()
  }
}
