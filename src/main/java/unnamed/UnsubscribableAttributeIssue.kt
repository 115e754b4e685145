/*
 * An Issue with the fixed code UnsubscribableAttribute that also records the trait id and the
 * attribute name.
 */
package unnamed

class UnsubscribableAttributeIssue(
    node: ElementPath,
    severity: Severity,
    val traitId: String,
    val attributeName: String,
) : Issue(
    node,
    severity,
    DiagnosticCode.UnsubscribableAttribute,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnsubscribableAttributeIssue) return false
        // Both extra fields and the base Issue equality must match, and hashCode mixes the same
        // fields.
        return traitId == other.traitId && attributeName == other.attributeName && super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + traitId.hashCode()
        result = 31 * result + attributeName.hashCode()
        return result
    }
}
