package unnamed

import com.bradalia.luna.model.Lock

/**
 * A lock's offline key ([Lock.Key]: slot, user and hex key) as the lock sync loads it onto the lock
 * or deletes it; the slot doubles as the key version, as in DefaultDeviceDataProvider.OfflineKeyAdapter.
 */
class OfflineKeyItem(val key: Lock.Key) : UserKeyHolder {
    val slot: Int get() = key.slot

    /** The handshake key's bytes (the key is kept as hex). */
    val keyValue: ByteArray get() = HexUtils.hexToBytes(key.key)

    override val version: Int get() = key.slot
    override val userId: String get() = key.UserID
    override val keyBytes: ByteArray get() = keyValue
}
