package com.tallevo.device.communication.command

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.DeviceSets
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.notification.SetupWifiResultNotification
import java.nio.ByteBuffer
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.WifiSecurity
import unnamed.code
import unnamed.toByteArray
import unnamed.utf8ToDirectBuffer
import unnamed.valueToString

/**
 * Configures Wifi access details on the lock
 *
 * Constructor parameters:
 * - [ssid]: The access point SSID to connect to
 * - [password]: The password to use for the access point (use an empty String if open ap)
 * - [security]: The security type of the access point (defaults to WPA/WPA2 if the password is not empty -- [WifiSecurity.OPEN] otherwise).
 *
 * Command Return Value: [SetupWifiResultNotification].
 */
class SetupWifiCommand(
    private val ssid: String,
    private val password: String,
    private val security: WifiSecurity = if (password.isEmpty()) WifiSecurity.OPEN else WifiSecurity.WPA_WPA2
) : SingleResponseCommand<SetupWifiResultNotification>() {

    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceSets.ProtocolMaps.Ble.bleLock

    override val timeoutMillis: Long = 30000L

    override suspend fun CommandProtocol.executeBleCommand() {
        // 108 bytes is exactly nine 12-byte chunks, one for each packet numbered 8 down to 0.
        val paramsBuf = ByteBuffer.allocateDirect(108)
        val ssidBuf = ssid.utf8ToDirectBuffer()
        val passBuf = password.utf8ToDirectBuffer()
        val securityCode = security.code.toByte()
        // The remaining setup parameters are sent as zero.
        var rc = AugustLockProtocol.augLockWifiSetupParams(paramsBuf, ssidBuf, passBuf, securityCode, 0, 0, 0)
        AugustLockProtocol.checkStatus(rc.toByte())

        // The parameters are sent in 12-byte chunks, each wrapped in an 18-byte packet numbered from 8 down to 0.
        val buf = ByteArray(108)
        // Copies 108 bytes from the buffer's current position; if fewer remain, this throws
        // BufferUnderflowException.
        paramsBuf.get(buf)
        val chunkSize = 12

        val writeBufferList = mutableListOf<ByteBuffer>()
        var startBuf = 0
        val writeBuf = ByteBuffer.allocateDirect(chunkSize)
        for (pkgNum in 8 downTo 0) {
            writeBuf.put(buf, startBuf, chunkSize)
            // Flip so the packet builder reads the 12 bytes just written.
            writeBuf.flip()
            startBuf += chunkSize

            val packet = ByteBuffer.allocateDirect(18)
            rc =
                AugustLockProtocol.augLockCmdWiFiSetup(packet, pkgNum.toByte(), writeBuf)
            AugustLockProtocol.checkStatus(rc.toByte())
            // Reset so the next chunk starts at index 0; otherwise the second put would overflow
            // the 12-byte buffer.
            writeBuf.clear()
            writeBufferList.add(packet)
        }
        // Packets were queued from 8 downward, so this counter matches each frame's number; the
        // postfix decrement passes 8 first.
        var packetNumber = 8
        writeBufferList.forEach {
            sendFrame(packetBuffer = it.toByteArray())
            // Each frame waits for its acknowledgement before the next one is sent.
            awaitAcknowledgement("WifiSetupParamSent", packetNumber--)
        }
    }

    /**
     * The password never appears in the string.
     */
    override fun toString(): String =
        "SetupWifiCommand(ssid=${ssid.valueToString()}, password=<hidden>, security=$security)"

    override fun hashCode(): Int {
        var result = ssid.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + security.hashCode()
        return result
    }

    /**
     * Compares the same three fields as hashCode, password included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetupWifiCommand) return false

        if (ssid != other.ssid) return false
        if (password != other.password) return false
        if (security != other.security) return false

        return true
    }
}
