package unnamed

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.exception.DeviceSecurityException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import unnamed.CipherEngine.EncryptionMode.SECURE

internal class LockHandshakeStrategy(
        private val cryptoProvider: CipherEngine,
        private val onlineAdapter: DeviceHandshake,
        private val handshakeSender: HandshakeSender,
) {
    /**
     * Performs an authenticated handshake with the provided device, using our offline key
     */
    private fun performOfflineHandshake(handshakeKey: ByteArray, slot: Int) {
        LOG.info("Beginning handshake using the offline key...")
        // Generate a random authId and random rand
        val authId = RANDOM.nextInt()
        val rand1 = RANDOM.nextInt()

        val buffer = AugustLockProtocol.newSmallBuffer()
        AugustLockProtocol.checkStatus(
                AugustLockProtocol.augLockCmdSecuritySendMobileKeyWithIndex(
                        buffer, authId, rand1, slot.toByte()))

        // Encrypt buffer with our stored handshake key;
        cryptoProvider.setKey(handshakeKey)
        // The first packet is encrypted with the stored handshake key. The session key derived
        // from the response replaces it afterwards.
        val encBuf = cryptoProvider.transform(buffer.toByteArray(), SECURE)

        // Send this message to the lock and get back the response,
        val response = handshakeSender.sendHandshakeInitialPacket(encBuf)

        // Extract host and lock rand values
        val hostRand2 = response.getInt("rand1")
        val lockRand2 = response.getInt("rand2")

        val buf = ByteBuffer.allocate(16)
        // The 16-byte session key is four little-endian ints in this order: authId, rand1, host
        // rand, lock rand. For example, authId = 1 gives bytes 01 00 00 00 first.
        buf.order(ByteOrder.LITTLE_ENDIAN).putInt(authId).putInt(rand1).putInt(hostRand2).putInt(lockRand2)
        cryptoProvider.setKey(buf.array())

        // Generate rand #3 to confirm session key.
        val rand3 = RANDOM.nextInt()
        val rand4 = RANDOM.nextInt()

        val emptyBuffer = AugustLockProtocol.newSmallBuffer()
        AugustLockProtocol.checkStatus(
                AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                        emptyBuffer, rand3, rand4, slot.toByte()))

        // Encrypt the empty buffer with our derived key for the session.
        val encEmptyBuf = cryptoProvider.transform(emptyBuffer.toByteArray(), SECURE)

        // Send this message to the lock and get back the response for commands
        val response2 = handshakeSender.sendHandshakeFinalPacket(encEmptyBuf)

        val rand3Sec = response2.getInt("rand1")
        val rand4Sec = response2.getInt("rand2")
        // The lock must echo rand3 and rand4 under the derived key. A mismatch means the two sides
        // hold different keys, so the handshake aborts.
        if (rand3Sec != rand3 || rand4Sec != rand4) {
            throw DeviceSecurityException("Rand values don't match")
        }
        // buf is unchanged, so this sets the same derived session key again.
        cryptoProvider.setKey(buf.array())
    }

    /**
     * Performs an authenticated handshake with the provided device, using the online adapter to build and finalize it
     */
    private suspend fun handshakeOnline(deviceId: DeviceId, reportWrongOfflineKey: Boolean?) {
        LOG.info("Beginning online handshake...")

        // Generate a random authId and random rand
        val authId = RANDOM.nextInt()
        val rand1 = RANDOM.nextInt()

        // Both false and null send no error to the online adapter.
        val error = when (reportWrongOfflineKey) {
            true -> "wrong_offline_key"
            else -> null
        }
        // cryptoProvider still cleared
        val encData = onlineAdapter.buildHandshake(deviceId, authId, rand1, error)

        // Send encData to the device
        val initResponse = handshakeSender.sendHandshakeInitialPacket(encData)

        // Decode the response
        val resp = initResponse.getString("hexBytes")

        // Pass the response to the online adapter to finalize the handshake
        val encData2 = HexUtils.hexToBytes(resp)
        val result = onlineAdapter.finalizeHandshake(deviceId, encData2)
        val slot = result.slot

        val buf = ByteBuffer.allocate(16)
        // This uses the same 16-byte layout as the offline path, with the lock rands taken from
        // finalizeHandshake.
        buf.order(ByteOrder.LITTLE_ENDIAN).putInt(authId).putInt(rand1).putInt(result.rand1).putInt(result.rand2)

        // Using the newly-derived secure session key
        cryptoProvider.setKey(buf.array())

        // Generate rand #3 to confirm session key.
        val rand3 = RANDOM.nextInt()
        val rand4 = RANDOM.nextInt()

        val emptyBuffer = AugustLockProtocol.newSmallBuffer()
        AugustLockProtocol.checkStatus(
            AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                emptyBuffer,
                rand3,
                rand4,
                slot.toByte()
            )
                .toByte()
        )

        // Encrypt the empty buffer with our derived key for the session.
        val encEmptyBuf = cryptoProvider.transform(emptyBuffer.toByteArray(), SECURE)

        // Send this message to the lock and get back the response for commands.
        val response2 = handshakeSender.sendHandshakeFinalPacket(encEmptyBuf)

        val rand3Sec = response2.getInt("rand1")
        val rand4Sec = response2.getInt("rand2")

        // Verify rand3 and rand4 match the final response
        if (rand3Sec != rand3 || rand4Sec != rand4) {
            // A mismatch means the session key does not agree with the lock's.
            throw DeviceSecurityException("Rand values don't match")
        }
        cryptoProvider.setKey(buf.array())
    }

    suspend fun securityHandshake(deviceId: DeviceId, authData: DeviceAuthData?, forceOnline: Boolean, forceOfflineKeyUpdate: Boolean): ConnectionState2 {
        if (deviceId.type != DeviceType.LOCK) {
            throw IllegalArgumentException("Unsupported device type: $deviceId")
        }
        // forceOfflineKeyUpdate only affects the online path, where it sets the reported error.
        if (forceOfflineKeyUpdate && !forceOnline) {
            throw IllegalArgumentException("Incompatible arguments")
        }
        // Clear any previous key before the handshake
        cryptoProvider.clearKey()

        // The online path is taken when forced or when no handshake key is stored. The offline
        // path needs both the key and a slot.
        if (forceOnline || authData?.handshakeKey == null) {
            // The wrong_offline_key error is reported when there is no stored key or when a key
            // update is forced.
            val reportWrongOfflineKey = authData?.handshakeKey == null || forceOfflineKeyUpdate
            handshakeOnline(deviceId, reportWrongOfflineKey)
            return ConnectionState2.Online
        } else {
            val slot = authData.slot ?: throw IllegalStateException("slot is null")
            // The slot is sent as slot.toByte(), so only its low 8 bits reach the lock.
            performOfflineHandshake(authData.handshakeKey, slot)
            return ConnectionState2.Offline
        }
    }

    companion object {
        private val LOG = LoggerProvider.getLogger("LockHandshakeStrategy")

        private val RANDOM = SecureRandom()
    }
}
