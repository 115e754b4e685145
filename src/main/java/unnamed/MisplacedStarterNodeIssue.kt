/*
 * Diagnostic with code MisplacedStarterNode and a null final argument; equals accepts only another
 * instance of this class, then defers to Diagnostic's comparison.
 */
package unnamed

class MisplacedStarterNodeIssue(node: Node, severity: Severity) : Diagnostic(node, severity, DiagnosticCode.MisplacedStarterNode, null) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is MisplacedStarterNodeIssue) {
            false
        } else {
            super.equals(other)
        }
    }
}
