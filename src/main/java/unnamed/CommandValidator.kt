package unnamed

import com.tallevo.device.communication.model.CredentialType

/**
 * Checks the arguments of the user-management commands before a frame is built. The ranges come
 * from the frame layout the commands write and LockNotificationParser reads: user and credential
 * slots are unsigned 16-bit fields whose top values are the commands' markers (0xFFFD next free /
 * default slot, 0xFFFE all slots, 0xFFFF none); schedule and credential indexes are single bytes
 * with 0xFF meaning none; the table version is an unsigned 32-bit field with 0xFFFFFFFF meaning
 * unknown.
 */
object CommandValidator {
    private const val LAST_SLOT = 0xFFFC
    private const val LAST_INDEX = 0xFE
    private const val LAST_TABLE_VERSION = 0xFFFF_FFFEL

    fun validateUserSlot(userSlot: Int) {
        require(userSlot in 0..LAST_SLOT) { "Invalid user slot: $userSlot" }
    }

    fun validateCredentialSlot(credentialSlot: Int) {
        require(credentialSlot in 0..LAST_SLOT) { "Invalid credential slot: $credentialSlot" }
    }

    /** Only the types that carry a wire code can be sent; code() throws for the others. */
    fun validateCredentialType(credentialType: CredentialType) {
        credentialType.code()
    }

    fun validateScheduleIndex(scheduleIndex: Int) {
        require(scheduleIndex in 0..LAST_INDEX) { "Invalid schedule index: $scheduleIndex" }
    }

    fun validateCredentialIndex(credentialIndex: Int) {
        require(credentialIndex in 0..LAST_INDEX) { "Invalid credential index: $credentialIndex" }
    }

    fun validateTableVersion(tableVersion: Long) {
        require(tableVersion in 0..LAST_TABLE_VERSION) { "Invalid table version: $tableVersion" }
    }
}
