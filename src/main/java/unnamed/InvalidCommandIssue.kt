package unnamed

import androidx.annotation.NonNull

/** Issue reported for an invalid command, with the behavior type the command was expected to have. */
class InvalidCommandIssue(
    @NonNull node: Node,
    @NonNull severity: Severity3,
    @NonNull val commandId: String,
    @NonNull val expectedBehaviorType: String,
) : Diagnostic(node, severity, DiagnosticCode.InvalidCommand) {
  /**
   * Equal only when both ids match and the base Diagnostic is equal too.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is InvalidCommandIssue) return false
    return commandId == other.commandId && expectedBehaviorType == other.expectedBehaviorType &&
        super.equals(other)
  }

  /**
   * Mixes in the same fields equals compares, so equal issues hash alike.
   */
  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + commandId.hashCode()
    result = 31 * result + expectedBehaviorType.hashCode()
    return result
  }
}
