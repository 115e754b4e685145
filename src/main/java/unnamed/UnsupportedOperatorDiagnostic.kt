/*
 * A diagnostic with code UnsupportedOperator and no extra data. It equals only another of this
 * class whose base diagnostic is equal, and it keeps the base hash.
 */
package unnamed

class UnsupportedOperatorDiagnostic(
    node: Node,
    severity: Severity,
) : Diagnostic(
    node,
    severity,
    DiagnosticCode.UnsupportedOperator
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnsupportedOperatorDiagnostic) return false

        return super.equals(other)
    }
}
