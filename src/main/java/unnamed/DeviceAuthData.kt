/*
 * Carries a device user's access level, handshake key, slot and key-update flag.
 */
package unnamed

/**
 * Authorization data for a device.
 */
data class DeviceAuthData(
        val userAccessLevel: AccessLevel3,
        val handshakeKey: ByteArray?,
        val slot: Int?,
        val hasKeysToUpdate: Boolean?
) {
    /**
     * Overridden because the default data-class toString prints a ByteArray by identity; here the
     * key is formatted through valueToString instead.
     */
    override fun toString(): String {
        return "DeviceAuthData(" +
                "userAccessLevel=$userAccessLevel, " +
                "handshakeKey=${handshakeKey.valueToString()}, " +
                "slot=$slot, " +
                "hasKeysToUpdate=$hasKeysToUpdate" +
                ")"
    }
}
