/*
 * A diagnostic with code InvalidDuration that carries the duration it reports. Two are equal only
 * when both the durations and the base diagnostics match, and the hash mixes both of them.
 */
package unnamed

import java.time.Duration

class InvalidDurationDiagnostic(
    node: Node,
    severity: Severity,
    val duration: Duration,
) : Diagnostic(
    node,
    severity,
    DiagnosticCode.InvalidDuration
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvalidDurationDiagnostic) return false

        return duration == other.duration &&
                super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + duration.hashCode()
    }
}
