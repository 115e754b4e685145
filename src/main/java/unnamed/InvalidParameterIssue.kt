/*
 * Reports an invalid parameter as a diagnostic whose code is always InvalidParameter, naming the
 * parameter and optionally the command, event or trait involved. Equality and hashing cover those
 * four fields on top of the base class's own.
 */
package unnamed

public class InvalidParameterIssue(node: Node, severity: Severity, public val parameterName: String, public val commandId: String? = null, public val eventId: String? = null, public val traitId: String? = null) : Diagnostic(node, severity, DiagnosticCode.InvalidParameter) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidParameterIssue) return false

        // A null id matches only another null id.
        return commandId == other.commandId &&
                eventId == other.eventId &&
                traitId == other.traitId &&
                parameterName == other.parameterName &&
                super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (traitId?.hashCode() ?: 0)
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + (commandId?.hashCode() ?: 0)
        result = 31 * result + parameterName.hashCode()
        return result
    }
}
