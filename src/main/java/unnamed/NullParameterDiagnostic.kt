/*
 * A Diagnostic fixed to the code InvalidNullParameterValue, carrying an optional id and name and a
 * required expected text.
 */
package unnamed

class NullParameterDiagnostic(node: Node, severity: Severity3,
        val id: Int? = null, val name: String? = null,
        val expected: String): Diagnostic(node, severity, DiagnosticCode.InvalidNullParameterValue) {

    /**
     * Equality requires the same id, name and expected, and also the base class equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NullParameterDiagnostic) return false
        return id == other.id && name == other.name &&
                expected == other.expected && super.equals(other)
    }

    /**
     * Folds the same three fields over super.hashCode with multiplier 31, with null fields
     * counting as 0, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + expected.hashCode()
        return result
    }
}
