package unnamed

import com.bradalia.luna.model.User

/**
 * The BLE manager's LockProvider over the app's LockRepository: the stored offline key of a lock
 * for the signed-in user (its slot and 16-byte handshake key), or null when the lock, the user or
 * the key is not known.
 */
class LockRepositoryAdapter(private val lockRepository: LockRepository) : LockProvider {

    override fun getLock(lockId: String): HandshakeSlot? {
        val userId = User.currentUserOrNull()?.userID ?: return null
        val key = lockRepository.getLock(lockId)?.loadedKeys?.firstOrNull { it.UserID == userId } ?: return null
        return HandshakeSlot(key.slot, key.handshakeKey())
    }
}
