package unnamed

/**
 * An output value has been assigned to an output that [otherNodes] had already assigned.
 */
class OutputReinitializedIssue (node: Node, severity: Severity, output: String, val otherNodes: List<Node>)
    : Diagnostic(node, severity, DiagnosticCode.OutputReinitialized) {
    val output : String = output

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OutputReinitializedIssue) return false
        // otherNodes is a list, so the same nodes in a different order make the issues unequal.
        return output == other.output && otherNodes == other.otherNodes && super.equals(other)
    }

    /**
     * Hashes the same fields equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int
        = (super.hashCode() * 31 + output.hashCode()) * 31 + otherNodes.hashCode()
}
