/*
 * A diagnostic with the fixed code InvalidParameterType that records a parameter's optional id and
 * name with its expected and actual type. equals and hashCode combine these four fields with the
 * base class's equality and hash, so two diagnostics that differ only in parameter data are not
 * equal.
 */
package unnamed

class ParameterTypeDiagnostic(
    element: Node,
    severity: Severity,
    val parameterId: Int? = null,
    val parameterName: String? = null,
    val expectedType: String,
    val actualType: String) : Diagnostic(element, severity, DiagnosticCode.InvalidParameterType) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ParameterTypeDiagnostic) {
            return false
        }
        return parameterId == other.parameterId && parameterName == other.parameterName &&
                expectedType == other.expectedType && actualType == other.actualType && super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null id or name adds 0 to the hash.
        result = 31 * result + (parameterId?.hashCode() ?: 0)
        result = 31 * result + (parameterName?.hashCode() ?: 0)
        result = 31 * result + expectedType.hashCode()
        result = 31 * result + actualType.hashCode()
        return result
    }
}
