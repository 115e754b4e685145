/*
 * Diagnostic that carries a node count and its limit. Equality and hashing combine both numbers
 * with whatever the base Diagnostic compares.
 */
package unnamed

/** Element's total node count exceeds its limit */
class TooManyNodesDiagnostic internal constructor(
    node: Node,
    severity: Severity,
    val nodeCount: Int,
    val nodeCountLimit: Int,
) : Diagnostic(node, severity, DiagnosticCode.TooManyNodes, null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TooManyNodesDiagnostic) return false
        return nodeCount == other.nodeCount && nodeCountLimit == other.nodeCountLimit && super.equals(other)
    }

    /**
     * The 31-multiplier chain folds in the base hash, then nodeCount, then nodeCountLimit,
     * matching the fields checked in equals.
     */
    override fun hashCode(): Int =
        (super.hashCode() * 31 + nodeCount.hashCode()) * 31 + nodeCountLimit.hashCode()
}
