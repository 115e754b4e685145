package unnamed

import com.tallevo.foundation.model.UserId

/**
 * An access-control driver's cache of its device's users, and of the other ids a user is known
 * by: the user id created for an invitation ([set]) and the phone number recorded for a
 * credential-only user ([addPhoneRecord]), which matches the invitation sent to that number.
 */
class AccessRecordStore {
    private val users = LinkedHashMap<UserId, AccessUser>()
    private val alternateIds = HashMap<UserId, UserId>()
    private val phoneRecords = HashMap<UserId, String>()
    private var isComplete = false

    /** Phone numbers are recorded: the users must be loaded before an alternate id is looked up. */
    val isEnabled: Boolean
        get() = synchronized(this) { phoneRecords.isNotEmpty() }

    /**
     * The cached user, or the user found in the list [load] returns (a user the device got since
     * the list was loaded, such as one just invited).
     */
    suspend fun findUser(userId: UserId, load: suspend () -> List<AccessUser>): AccessUser? {
        synchronized(this) {
            users[userId]?.let { return it }
        }
        return load().firstOrNull { it.userId == userId }
    }

    fun add(user: AccessUser) = synchronized(this) {
        users[user.userId] = user
    }

    fun replaceAll(newUsers: List<AccessUser>, isComplete: Boolean) = synchronized(this) {
        users.clear()
        newUsers.forEach { users[it.userId] = it }
        this.isComplete = isComplete
    }

    fun clear() = synchronized(this) {
        users.clear()
        isComplete = false
    }

    operator fun set(invitationId: UserId, userId: UserId) = synchronized(this) {
        alternateIds[invitationId] = userId
    }

    fun addPhoneRecord(userId: UserId, phoneNumber: String) = synchronized(this) {
        phoneRecords[userId] = phoneNumber
    }

    /** The other id of the same user: recorded with [set] (either way), or a cached user with the recorded phone number. */
    fun findAlternateUserId(userId: UserId): UserId? = synchronized(this) {
        alternateIds[userId]
            ?: alternateIds.entries.firstOrNull { it.value == userId }?.key
            ?: phoneRecords[userId]?.let { phone -> users.values.firstOrNull { it.userId != userId && it.phoneNumber == phone }?.userId }
    }
}
