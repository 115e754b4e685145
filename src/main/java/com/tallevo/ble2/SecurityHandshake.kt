package com.tallevo.ble2

import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.ble2.exceptions.BluetoothMessagingException
import com.bradalia.ble2.proto.AugustLockProtocol
import com.bradalia.ble2.exceptions.BackendServerException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.ShortBufferException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException
import org.json.JSONObject
import unnamed.ByteUtils
import unnamed.LoggerFactory4
import unnamed.RandomHolder

/**
 * This is the Security handshake that takes place before the phone and Lock
 * can start exchanging high-level data with one another.
 * The phone exchanges random values with the peripheral and derives a session key from them.
 * It then sends an initialization packet encrypted with that session key. If the peripheral
 * answers with the same random values, both sides share the session key and use it for
 * encryption during all further BLE requests.
 */
class SecurityHandshake {
    enum class HandshakeType {
        OnlineOnly, OfflineOnly, PreferOffline
    }

    enum class PermissionLevel {
        None, Admin, Normal, Mercury
    }

    private var primaryEncryptCipher: Cipher? = null
    private var primaryDecryptCipher: Cipher? = null
    private var secondaryEncryptCipher: Cipher? = null
    private var secondaryDecryptCipher: Cipher? = null
    private var permissionLevel = PermissionLevel.None

    @Throws(BluetoothMessagingException::class)
    fun decryptWithSecondary(encryptedBytes: ByteArray): ByteArray {
        return decrypt(secondaryDecryptCipher, encryptedBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun decryptWithPrimary(encryptedBytes: ByteArray): ByteArray {
        return decrypt(primaryDecryptCipher, encryptedBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun encryptWithSecondary(inputBytes: ByteArray): ByteArray {
        return encrypt(secondaryEncryptCipher, inputBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun encryptBuffer(inputByteBuffer: ByteBuffer): ByteArray {
        val inputBytes = ByteUtils.extractBytes(inputByteBuffer)
        return encrypt(primaryEncryptCipher, inputBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun encryptWithPrimary(inputBytes: ByteArray): ByteArray {
        return encrypt(primaryEncryptCipher, inputBytes)
    }

    /**
     * Authorizes the Bluetooth connection without going online, using the handshake key
     * stored in the given LockInfo.
     *
     * @param lockInfo A LockInfo object containing a handshake key and the slot on the peripheral where it can be found
     * @throws BluetoothMessagingException if sending a handshake command fails or the peripheral's response doesn't match
     */
    @Throws(BluetoothException::class, InterruptedException::class)
    fun performOfflineHandshake(connection: BluetoothConnection, lockInfo: LockInfo?) {
        if (lockInfo == null) {
            throw IllegalArgumentException("lockInfo is null inside handshakeOffline")
        }
        val handshakeKey = lockInfo.handshakeKey
        val handshakeKeyIndex = lockInfo.handshakeKeyIndex
        if (handshakeKey == null) {
            throw IllegalArgumentException("handshakeKey is null inside handshakeOffline")
        }
        if (handshakeKey.size != 16) {
            throw IllegalArgumentException(
                String.format(
                    "handshakeKey is only %d bytes. It should be %d bytes",
                    handshakeKey.size,
                    16
                )
            )
        }
        if (handshakeKeyIndex < 0 || handshakeKeyIndex > 255) {
            throw IllegalArgumentException(
                String.format(
                    "Can't perform a handshake with key at slot %d. Our handshake protocol only supports handshake keys in the range 0-%d",
                    handshakeKeyIndex,
                    0xff
                )
            )
        }

        logger.debug(
            "Attempting handshakeOffline with handshake key {} at index {}",
            toKeyHash(handshakeKey),
            handshakeKeyIndex
        )

        // Send the first offline handshake command
        logger.debug("Generating offline handshake command")
        val myRand1 = secureRandom.nextInt()
        val myRand2 = secureRandom.nextInt()
        val handshakePacket = AugustLockProtocol.newSmallBuffer()
        val keyIndex = handshakeKeyIndex.toByte()
        AugustLockProtocol.checkStatus(
            AugustLockProtocol.augLockCmdSecuritySendMobileKeyWithIndex(
                handshakePacket,
                myRand1,
                myRand2,
                keyIndex
            )
        )

        // Initialize the security ciphers with the handshakeKey
        logger.debug("Generated the handshake packet successfully. Now encrypting it and sending it to the peripheral")
        initCiphers(handshakeKey)

        // Encrypt and transmit the packet
        val encryptedPacket = encryptBuffer(handshakePacket)
        val handshakeResponse: JSONObject
        try {
            val handshakeType = BluetoothConnection.TransmitChannel.SECURITY_CHANNEL
            handshakeResponse = connection.enqueueCommandAndWait(
                "HandshakeBegin",
                encryptedPacket,
                handshakeType,
                false,
                CommandOptions.Builder()
            )
        } catch (error: BluetoothMessagingException) {
            logger.warn(
                "Exception during Authorization usually means that the handshake key {} at slot {} is bad.  Deleting it so that we won't repeat this error",
                toKeyHash(handshakeKey),
                handshakeKeyIndex
            )
            lockInfo.setHandshakeKey(null, handshakeKeyIndex)
            val peripheralInfoCache = PeripheralInfoCache.getInstance()
            peripheralInfoCache.putPeripheralInfo(lockInfo)

            // Re-throw so that anyone depending on this to succeed will know that it failed
            throw error
        }

        // Get two random ints lRand1 and lRand2 back from the peripheral.
        // The 16-byte session key is myRand1, myRand2, lRand1, lRand2, each little-endian.
        val lRand1: Int
        val lRand2: Int
        try {
            lRand1 = handshakeResponse.getInt("rand1")
            lRand2 = handshakeResponse.getInt("rand2")
        } catch (e: JSONException) {
            throw BluetoothMessagingException(e)
        }
        logger.debug("Creating session key")
        val sessionKeyBuffer = ByteBuffer.allocate(16)
        sessionKeyBuffer.order(ByteOrder.LITTLE_ENDIAN)
        sessionKeyBuffer.putInt(myRand1)
        sessionKeyBuffer.putInt(myRand2)
        sessionKeyBuffer.putInt(lRand1)
        sessionKeyBuffer.putInt(lRand2)
        initCiphers(sessionKeyBuffer.array())
        logger.info("Sending initialization command to the peripheral")
        val iRand1 = secureRandom.nextInt()
        val iRand2 = secureRandom.nextInt()
        val initCommandPacket = AugustLockProtocol.newSmallBuffer()
        AugustLockProtocol.checkStatus(
            AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                initCommandPacket,
                iRand1,
                iRand2,
                keyIndex
            )
        )

        // Send the initialization packet over this new connection
        val response = connection.enqueueCommandAndWait(
            "HandshakeConfirm",
            encryptBuffer(initCommandPacket),
            BluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
            false,
            CommandOptions.Builder()
        )

        // Check the response to make sure it's correct
        logger.info("Validating the response to initialization command")
        try {
            val responseData = response.getInt("rand1")
            val hRand2 = response.getInt("rand2")
            if (responseData != iRand1 || hRand2 != iRand2) {
                throw BluetoothMessagingException(
                    "iRands from response (%d, %d) don't match iRands from command (%d, %d).",
                    responseData,
                    hRand2,
                    iRand1,
                    iRand2
                )
            }
        } catch (e: JSONException) {
            throw BluetoothMessagingException(e)
        }
        logger.info("August Security handshake was successful.  Reinitializing the ciphers.")
        initCiphers(sessionKeyBuffer.array())
        setPermissionLevel(handshakeKeyIndex)
    }

    @Throws(BluetoothException::class, BackendServerException::class, InterruptedException::class)
    fun performOnlineHandshake(
        connection: BluetoothConnection,
        lockId: String?,
        intent: String? = null
    ) {

        logger.debug("Attempting handshakeOnline for lockId {}", lockId)

        throw IllegalStateException("Can't do an online handshake without an httpInterface.  Maybe you forgot to call setHttpInterface()?")
    }

    fun isInitialized(): Boolean {
        return primaryEncryptCipher != null && primaryDecryptCipher != null &&
            secondaryEncryptCipher != null && secondaryDecryptCipher != null
    }

    // Initialize the security ciphers with the session key
    private fun initCiphers(key: ByteArray) {
        try {
            val secretKey = SecretKeySpec(key, "AES")
            val ivParameterSpec = IvParameterSpec(iv)
            primaryEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            primaryEncryptCipher!!.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
            primaryDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            primaryDecryptCipher!!.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
            secondaryEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            secondaryEncryptCipher!!.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
            secondaryDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            secondaryDecryptCipher!!.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
        } catch (e: Exception) {
            throw SecurityException("initCiphers failed")
        }
    }

    /**
     * Authorizes the Bluetooth connection to lockId using the default handshake type.
     *
     * @throws BluetoothMessagingException if the handshake type is unknown or the handshake messaging fails
     */
    @Throws(BluetoothException::class, BackendServerException::class, InterruptedException::class)
    fun performHandshake(connection: BluetoothConnection, lockId: String) {
        logger.debug(
            "Starting the August Security Handshake to authorize the Bluetooth connection to lockId {}",
            lockId
        )
        val lockInfo = PeripheralInfoCache.getInstance().getLockInfo(lockId)
        val handshakeType = defaultHandshakeType
        when (handshakeType) {
            HandshakeType.OnlineOnly -> performOnlineHandshake(connection, lockId)
            HandshakeType.OfflineOnly -> performOfflineHandshake(connection, lockInfo)
            HandshakeType.PreferOffline -> {
                if (lockInfo?.handshakeKey != null) {
                    performOfflineHandshake(connection, lockInfo)
                } else {
                    logger.debug("lockInfo.handshakeKey = null, so we'll use an online handshake")
                    performOnlineHandshake(
                        connection,
                        lockId,
                        "wrong_offline_key"
                    )
                }
            }
            else -> throw BluetoothMessagingException(
                "Unrecognized handshakeType %s",
                handshakeType
            )
        }
    }

    fun setPermissionLevel(handshakeKeyIndex: Int) {
        permissionLevel = when (handshakeKeyIndex) {
            0x00 ->
                // Handshake Key Index = 0 gives Admin permission
                PermissionLevel.Admin

            0xff ->
                // Handshake Key Index = 255 means we connected using the Mercury handshake key
                PermissionLevel.Mercury

            else -> PermissionLevel.Normal
        }
        logger.debug("The phone is connected with PermissionLevel = {}", permissionLevel)
    }

    companion object {
        private val logger =
            LoggerFactory4.getLogger(SecurityHandshake::class.java)

        private val defaultHandshakeType = HandshakeType.PreferOffline

        private val secureRandom = SecureRandom()

        // All ciphers use an all-zero IV
        private val iv = ByteArray(16)

        @Throws(BluetoothMessagingException::class)
        fun decrypt(cipher: Cipher?, encryptedBytes: ByteArray?): ByteArray {
            if (encryptedBytes == null) {
                throw IllegalArgumentException("encryptedBytes cannot be null inside decrypt")
            }
            if (encryptedBytes.size < 16) {
                throw BluetoothMessagingException(
                    "Packet size = %d bytes is not allowed. All packets must be at least %d bytes",
                    encryptedBytes.size,
                    16
                )
            }
            val packet = ByteArray(encryptedBytes.size)
            try {
                cipher!!.update(encryptedBytes, 0, 16, packet, 0)
            } catch (e: ShortBufferException) {
                throw BluetoothMessagingException("ShortBufferException thrown by cipher.update")
            }

            // If there were bytes in the unencrypted section, keep that part unchanged
            if (encryptedBytes.size >= 18) {
                packet[16] = encryptedBytes[16]
                packet[17] = encryptedBytes[17]
            }

            return packet
        }

        @Throws(BluetoothMessagingException::class)
        fun encrypt(cipher: Cipher?, inputBytes: ByteArray?): ByteArray {
            if (inputBytes == null) {
                throw IllegalArgumentException("inputBytes cannot be null inside encrypt")
            }
            if (inputBytes.size < 16) {
                throw BluetoothMessagingException(
                    "Packet size = %d bytes is not allowed. All packets must be at least %d bytes",
                    inputBytes.size,
                    16
                )
            }

            val packet = ByteArray(inputBytes.size)
            try {
                cipher!!.update(inputBytes, 0, 16, packet, 0)
            } catch (e: ShortBufferException) {
                throw BluetoothMessagingException("ShortBufferException thrown by cipher.update")
            }

            // If there were bytes in the unencrypted section, keep that part unchanged
            if (inputBytes.size >= 18) {
                packet[16] = inputBytes[16]
                packet[17] = inputBytes[17]
            }
            logger.debug("Bytes after encryption: " + ByteUtils.toHexString(packet))
            return packet
        }

        /**
         * The handshake key ends up in our logs in many places, and we don't want to paste
         * this kind of security key in a text file.  Something like a hashCode is better
         * and less likely to be misused.
         */
        private fun toKeyHash(handshakeKey: ByteArray?): String {
            if (handshakeKey == null) {
                return "null"
            }
            return "hashCode-" + ByteUtils.toHexString(handshakeKey).hashCode()
        }
    }
}
