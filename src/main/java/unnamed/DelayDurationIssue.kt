package unnamed

import java.time.Duration

/**
 * A diagnostic reporting a delay duration that is out of range.
 */
public class DelayDurationIssue(
    node: Node,
    severity: Severity,
    /**
     * The delay duration that is out of range.
     */
    val duration: Duration,
) : Diagnostic(
    node, severity, DiagnosticCode.DelayDurationOutOfRange,
) {
    /**
     * Two issues match only when their durations match and the base diagnostic also compares
     * equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is DelayDurationIssue) return false
        return duration == o.duration && super.equals(o)
    }

    /**
     * Mixes the duration into the base hash, so issues that are equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }
}
