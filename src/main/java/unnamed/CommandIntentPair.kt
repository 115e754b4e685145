/*
 * Pairs an action type with a submit mode, compared by both fields. The companion holds ready-made
 * two-element arrays, one per action type (load, update, enable, delete, disable), each listing
 * that action with INTENT first and COMMIT second.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class CommandIntentPair(
    val command: ActionType,
    val intention: SubmitMode,
) {
    /**
     * The arrays are built once when the companion is first used and shared by all callers; Kotlin
     * arrays still allow element assignment.
     */
    companion object COMMANDS {
        val loadActions =
            arrayOf(
                CommandIntentPair(ActionType.LOAD, SubmitMode.INTENT),
                CommandIntentPair(ActionType.LOAD, SubmitMode.COMMIT),
            )

        val updateActions =
            arrayOf(
                CommandIntentPair(ActionType.UPDATE, SubmitMode.INTENT),
                CommandIntentPair(ActionType.UPDATE, SubmitMode.COMMIT),
            )

        val enableActions =
            arrayOf(
                CommandIntentPair(ActionType.ENABLE, SubmitMode.INTENT),
                CommandIntentPair(ActionType.ENABLE, SubmitMode.COMMIT),
            )

        val deleteActions =
            arrayOf(
                CommandIntentPair(ActionType.DELETE, SubmitMode.INTENT),
                CommandIntentPair(ActionType.DELETE, SubmitMode.COMMIT),
            )

        val disableActions =
            arrayOf(
                CommandIntentPair(ActionType.DISABLE, SubmitMode.INTENT),
                CommandIntentPair(ActionType.DISABLE, SubmitMode.COMMIT),
            )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommandIntentPair) return false

        // A newly built pair equals the companion's pair with the same two values, so lookups such
        // as contains work across instances.
        return command == other.command && intention == other.intention
    }

    override fun hashCode(): Int {
        var result = command.hashCode()
        result = 31 * result + intention.hashCode()
        return result
    }

    override fun toString(): String {
        // Wraps both values' string forms in braces with a colon between, e.g. {LOAD:COMMIT} when
        // each renders as its name.
        return "{$command:$intention}"
    }
}
