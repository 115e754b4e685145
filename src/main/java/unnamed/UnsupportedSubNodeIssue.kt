/*
 * Diagnostic for a sub-node type that its parent type does not allow, compared by value on both
 * type names and the base Diagnostic.
 */
package unnamed

class UnsupportedSubNodeIssue(
    node: Node,
    severity: Severity3,
    val parentNodeType: String,
    val subNodeType: String
) :
        Diagnostic(
            node = node,
            severity = severity,
            code = DiagnosticCode.UnsupportedSubNodeType
        ) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnsupportedSubNodeIssue) return false
        // Both names must match; swapping parent and sub-node types gives unequal issues.
        return parentNodeType == other.parentNodeType && subNodeType == other.subNodeType && super.equals(other)
    }

    override fun hashCode(): Int {
        // Starts from the base hash, as equals also defers to super, keeping equal issues' hashes
        // equal.
        return (super.hashCode() * 31 + parentNodeType.hashCode()) * 31 + subNodeType.hashCode()
    }
}
