/*
 * A diagnostic, always carrying the UnsupportedNodeOutput code, that records the type name of a
 * node whose output is not supported. Equality adds nodeType to the base Diagnostic equality.
 */
package unnamed

import androidx.annotation.NonNull

public class UnsupportedNodeOutputFinding(
    @NonNull node: Node,
    @NonNull severity: Severity3,
    @NonNull public val nodeType: String
) : Diagnostic(node, severity, DiagnosticCode.UnsupportedNodeOutput) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UnsupportedNodeOutputFinding) {
            return false
        }
        return nodeType == other.nodeType && super.equals(other)
    }

    /**
     * Folds nodeType into the base hash with the multiplier 31, so equal findings hash alike.
     */
    public override fun hashCode(): Int {
        var hash = super.hashCode()
        hash = 31 * hash + nodeType.hashCode()
        return hash
    }
}
