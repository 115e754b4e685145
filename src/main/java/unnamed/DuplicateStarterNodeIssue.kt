/*
 * Reports a starter node that has duplicates. The base issue carries the DuplicateStarterNode
 * code, and this class keeps the list of the other duplicate nodes.
 */
package unnamed

import androidx.annotation.NonNull

class DuplicateStarterNodeIssue(
    @NonNull node: Node,
    @NonNull severity: Severity,
    @NonNull otherDuplicatedStarterNodes: List<Node>
) : Issue(
    node = node,
    severity = severity,
    diagnosticCode = DiagnosticCode.DuplicateStarterNode
) {
    /**
     * The other starter nodes that duplicate this issue's node.
     */
    val duplicatedStarterNodes: List<Node> = otherDuplicatedStarterNodes

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DuplicateStarterNodeIssue) return false
        // Lists must match element by element in order, and the base Issue fields must match too.
        return duplicatedStarterNodes == other.duplicatedStarterNodes && super.equals(other)
    }

    /**
     * Mixes the list hash into the base hash, so issues that are equal hash alike.
     */
    override fun hashCode(): Int = super.hashCode() * 31 + duplicatedStarterNodes.hashCode()
}
