package unnamed

import com.bradalia.luna.model.Keypad

/**
 * Intents for loading, deleting or cancelling the entry of another user in a keypad slot.
 */
sealed class KeypadIntent {
    /**
     * Only the delete intent carries a commit mode; Cancel has no user id, so it names just the
     * keypad and slot.
     */
    data class LoadIntentOnly(
        val keypad: Keypad,
        val otherUserId: String,
        val xSlot: Int
    ) : KeypadIntent()

    data class LoadIntentCommit(
        val keypad: Keypad,
        val otherUserId: String,
        val xSlot: Int
    ) : KeypadIntent()

    data class DeleteIntentCommit(
        val keypad: Keypad,
        val otherUserId: String,
        val xSlot: Int,
        val deleteType: CommitMode2
    ) : KeypadIntent()

    data class Cancel(
        val keypad: Keypad,
        val xSlot: Int
    ) : KeypadIntent()
}
