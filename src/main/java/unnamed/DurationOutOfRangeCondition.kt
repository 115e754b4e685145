package unnamed

import java.time.Duration

/**
 * A condition which is generated when a duration is out of the expected range.
 *
 * @param node Element where the problem first occurred.
 * @param severity Severity of the problem.
 * @param duration Invalid duration.
 */
class DurationOutOfRangeCondition(
    node: Node,
    severity: Severity,
    /**
     * The duration that is out of range.
     */
    val duration: Duration
) :
    Diagnostic(node, severity, DiagnosticCode.ConditionDurationOutOfRange, null) {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is DurationOutOfRangeCondition) {
      return false
    }
    val durationOutOfRangeCondition = other
    // Equal only when both the duration and the base Diagnostic state match; hashCode combines the
    // same two parts, so equal conditions hash alike.
    return this.duration == durationOutOfRangeCondition.duration && super.equals(durationOutOfRangeCondition)
  }

  override fun hashCode(): Int = 31 * super.hashCode() + duration.hashCode()
}
