/*
 * Defines a diagnostic with a fixed multiple-manual-starters code; equality needs the same class,
 * then uses the base diagnostic's comparison.
 */
package unnamed

internal class MultipleManualStartersIssue(
    node: Node,
    severity: Severity,
) : Diagnostic(node, severity, DiagnosticCode.MultipleManualStarters) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultipleManualStartersIssue) return false
        return super.equals(other)
    }
}
