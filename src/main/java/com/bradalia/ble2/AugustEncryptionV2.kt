package com.bradalia.ble2

import android.Manifest
import androidx.annotation.RequiresPermission
import com.bradalia.ble2.exceptions.BackendServerException
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.ble2.exceptions.BluetoothMessagingException
import com.bradalia.ble2.proto.AugustLockProtocol
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import unnamed.ChannelType
import unnamed.HexUtils
import unnamed.LoggerProvider
import unnamed.RandomSource

/**
 * Encryption set up through an online handshake with an [HttpInterface].
 */
internal class AugustEncryptionV2 : AugustEncryption() {

    /**
     * HTTP service that negotiates the session key.
     *
     */
    interface HttpInterface {
        /**
         * Begins a secure connection to the device.
         *
         * @param deviceSerialNumber the device serial number
         * @param mRand1 the first random number
         * @param mRand2 the second random number
         * @return the negotiation string
         * @throws BackendServerException if the backend request fails
         */
        @Throws(BackendServerException::class, InterruptedException::class)
        suspend fun beginSecureConnection(
            deviceSerialNumber: String,
            mRand1: Int,
            mRand2: Int
        ): String

        /**
         * Finishes a secure connection to the device.
         *
         * @param deviceSerialNumber the device serial number
         * @param responseBytes response from begin secure connection
         * @return the session key
         * @throws BackendServerException if the backend request fails
         */
        @Throws(BackendServerException::class, InterruptedException::class)
        suspend fun finalizeSecureConnection(
            deviceSerialNumber: String,
            responseBytes: String
        ): String
    }

    /**
     * Authorizes a bluetooth connection.
     * Communicates with the HTTP service to negotiate
     * the session key.
     *
     * @param connection the connection
     * @param deviceSerialNumber the device serial number
     * @throws BluetoothException if the handshake fails
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    @Throws(BluetoothException::class, BackendServerException::class, InterruptedException::class)
    fun handshakeOnlineV2(
        connection: AugustBluetoothConnection,
        deviceSerialNumber: String
    ) {
        LOGGER.info("Attempting handshakeOnlineV2 for lockId {}", deviceSerialNumber)

        // This blocks the calling thread across two HTTP requests and two BLE exchanges, so it
        // must not be called on the main thread.
        runBlocking {
            // Need a valid HTTP interface for the online handshake
            if (httpInterface == null) {
                throw IllegalStateException("Can't do an online handshake without an httpInterface.  Maybe you forgot to call setHttpInterface()?")
            }

            val random = RandomSource.random
            val iRand1 = Math.abs(random.nextInt())
            val iRand2 = Math.abs(random.nextInt())

            // This is the "Begin" handshake.
            LOGGER.debug(
                "Starting HTTP request beginSecureConnection with mRand1 = {}, mRand2 = {}",
                iRand1,
                iRand2
            )
            // Every backend failure is rethrown as BluetoothMessagingException, so callers never
            // see a BackendServerException from this step.
            val firstHopResult = try {
                // This is an HTTP request
                httpInterface?.beginSecureConnection(deviceSerialNumber, iRand1, iRand2)
            } catch (e: Exception) {
                throw BluetoothMessagingException(
                    "Error initiating BLE communication " + e.message
                )
            }
            // The backend reply is hex text, and its bytes are sent unchanged to the lock on the
            // security channel.
            val firstHopPacketBytes = HexUtils.hexToBytes(firstHopResult!!)

            // The second "hop" is the lock's response.
            val beginResponsePacket = connection.sendBytesDefault(
                "HandshakeBegin",
                firstHopPacketBytes!!,
                ChannelType.SECURITY_CHANNEL,
                true,
                PacketMatcher.AnyPacketMatcher()
            )

            // The lock's reply is forwarded as hex to the backend without being read here.
            val secondHopPacket = try {
                beginResponsePacket.getString("hexBytes")
            } catch (e: JSONException) {
                throw BluetoothMessagingException(e)
            }

            // The third "hop" packet is the secondHopPacket posted to the http interface.
            // Returned is the session key.
            LOGGER.debug(
                "Starting HTTP request finalizeSecureConnection with response packet = $secondHopPacket"
            )
            // This is an HTTP request
            val sessionKey = try {
                httpInterface?.finalizeSecureConnection(deviceSerialNumber, secondHopPacket)
            } catch (e: Exception) {
                throw BluetoothMessagingException(
                    "Error obtaining session key " + e.message
                )
            }

            LOGGER.debug("Successfully got session key")

            // The ciphers must hold the session key before the confirm command is built, because
            // encryptBuffer encrypts it with them.
            initCiphers(HexUtils.hexToBytes(sessionKey!!))

            // The 4th hop: a security initialization command sent to the lock,
            // whose response must echo the random numbers of this command.
            val iSecCmdRand1 = Math.abs(random.nextInt())
            val iSecCmdRand2 = Math.abs(random.nextInt())
            val packetBuffer = AugustLockProtocol.newSmallBuffer()
            // The command is built with index 0, and checkStatus validates the builder's status
            // before the buffer is encrypted.
            AugustLockProtocol.checkStatus(
                AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                    packetBuffer,
                    iSecCmdRand1,
                    iSecCmdRand2,
                    0x0.toByte()
                ).toByte()
            )
            val packetBytes = encryptBuffer(packetBuffer)
            val handshakeConfirmResponse = connection.sendBytesDefault(
                "HandshakeConfirm", packetBytes!!, ChannelType.SECURITY_CHANNEL, true, PacketMatcher.AnyPacketMatcher()
            )
            try {
                LOGGER.debug("Security Packet Being sent = {}", HexUtils.bytesToHex(packetBytes))
                val responseRand1 = handshakeConfirmResponse.getInt("rand1")
                val responseRand2 = handshakeConfirmResponse.getInt("rand2")
                // On a mismatch this throws before the permission level is raised.
                if (responseRand1 != iSecCmdRand1 || responseRand2 != iSecCmdRand2) {
                    throw BluetoothMessagingException(
                        "iRands from response (%d, %d) don't match iRands from command (%d,%d).",
                        responseRand1,
                        responseRand2,
                        iSecCmdRand1,
                        iSecCmdRand2
                    )
                }
            } catch (e: JSONException) {
                throw BluetoothMessagingException(e)
            }

            // The handshake has succeeded; re-initialize the ciphers
            // with the session key.
            initCiphers(HexUtils.hexToBytes(sessionKey!!))

            // Admin is granted only after both echoed numbers match. Any earlier exception leaves
            // the level unchanged.
            permissionLevel = PermissionLevel.Admin
        }
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(AugustEncryption::class.java)
        /**
         * The interface used for the online handshake.
         */
        private var httpInterface: HttpInterface? = null

        /**
         * Sets the interface used for the online handshake.
         *
         * @param httpInterface the httpInterface
         */
        @JvmStatic
        public fun assignHttpInterface(httpInterface: HttpInterface?) {
            this.httpInterface = httpInterface
        }
    }
}
