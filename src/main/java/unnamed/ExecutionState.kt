/*
 * Value type pairing a running flag with a nullable execution count; equality compares both
 * fields.
 */
package unnamed

/**
 * Whether an execution is [running], together with its [executionCount].
 */
class ExecutionState(
  override val running: Boolean,
  public override val executionCount: Int?,
) : ExecutionStatus {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Only another ExecutionState can be equal, even if another ExecutionStatus has the same
    // values.
    if (other !is ExecutionState) return false
    if (running != other.running) return false
    if (executionCount != other.executionCount) return false
    return true
  }

  override fun hashCode(): Int {
    running.hashCode()
    return executionCount?.hashCode() ?: 0
  }
}
