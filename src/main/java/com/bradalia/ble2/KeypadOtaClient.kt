/*
 * Drives a keypad over-the-air update through a KeypadOtaConnection: commands go on the OTA
 * command channel and payload chunks on the OTA data channel. A command is sent as a one-byte
 * buffer holding its byteValue, with the command's toString() as the send's name. sendCommand
 * builds that buffer and hands it to sendKeypadOtaCommandAndWait, which waits up to
 * PeripheralSession.LONG_TIMEOUT for a reply. Data sends pass no timeout, and sendFinishCommand
 * only enqueues FINISH and returns nothing.
 */
package com.bradalia.ble2

import android.Manifest
import androidx.annotation.RequiresPermission
import com.bradalia.ble2.exceptions.BluetoothException
import java.nio.ByteBuffer
import org.json.JSONObject
import unnamed.ChannelType
import unnamed.ConnectionListener
import unnamed.ConnectionState4 as ConnectionState
import unnamed.JupiterOtaResponseParser
import unnamed.LoggerProvider

class KeypadOtaClient(val keypadInfo: KeypadInfo, val connection: KeypadOtaConnection) : ConnectionListener,
    AugustBluetoothManager.BluetoothConnection {

    companion object {
        private val log = LoggerProvider.k(KeypadOtaClient::class.java)
    }

    /**
     * Both listener callbacks only log and change no state; replies reach callers only through the
     * send methods' return values.
     */
    override fun onPacketReceived(json: JSONObject?) {
        log.y("onReceivedPacket {}", json)
    }

    override fun onConnectionStateChanged(oldState: ConnectionState?, newState: ConnectionState?) {
        log.d("onConnectionStateChanged from state: {} to new state: {}", oldState, newState)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    @Throws(BluetoothException::class, InterruptedException::class, IllegalArgumentException::class)
    fun sendCommand(command: JupiterOtaResponseParser.OtaCommand?): JSONObject? {
        // Throws IllegalArgumentException before any buffer is built; after this, command is
        // smart-cast to non-null.
        requireNotNull(command) { "Command cannot be null" }
        // The payload is only the command byte; a command needing extra bytes must call
        // sendKeypadOtaCommandAndWait directly.
        val buf = ByteBuffer.wrap(byteArrayOf(command.byteValue))
        return sendKeypadOtaCommandAndWait(command, buf)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    @Throws(
        BluetoothException::class,
        InterruptedException::class
    )
    fun sendKeypadOtaCommandAndWait(
            command: JupiterOtaResponseParser.OtaCommand?,
            payload: ByteBuffer?
    ): JSONObject? {
        val packetMatcher = PacketMatcher.AnyPacketMatcher()
        requireNotNull(command) { "Command cannot be null" }
        requireNotNull(payload) { "Payload cannot be null" }
        // Waits up to LONG_TIMEOUT; the JSON reply, which may be null, is logged and returned
        // unchanged.
        val cmdResponse: JSONObject? = connection.sendBufferWithTimeout(
                command.toString(),
                payload,
                ChannelType.OTA_COMMAND_CHANNEL,
                false,
                packetMatcher,
                PeripheralSession.LONG_TIMEOUT
        )
        log.y("sendKeypadOtaCommandAndWait response: {}", cmdResponse)
        return cmdResponse
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    @Throws(BluetoothException::class, InterruptedException::class)
    fun sendKeypadOtaDataAndWait(payload: ByteBuffer?): JSONObject? {
        val packetMatcher = PacketMatcher.AnyPacketMatcher()
        // Every data chunk goes under the fixed otaSendDataCommand name, not a per-call command.
        requireNotNull(payload) { "Payload cannot be null" }
        // Uses sendBuffer, so unlike the command path no timeout is passed here.
        val cmdResponse: JSONObject? = connection.sendBuffer(
                JupiterOtaResponseParser.otaSendDataCommand,
                payload,
                ChannelType.OTA_DATA_CHANNEL,
                false,
                packetMatcher
        )
        log.y("sendKeypadOtaDataAndWait response: {}", cmdResponse)
        return cmdResponse
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT])
    @Throws(BluetoothException::class)
    fun sendFinishCommand() {
        // FINISH uses PreMatchedMatcher and enqueueBufferCommand instead of a send that returns
        // JSON, so no reply is read here.
        val packetMatcher = PacketMatcher.PreMatchedMatcher()
        val command = JupiterOtaResponseParser.OtaCommand.FINISH
        val payload = ByteBuffer.wrap(byteArrayOf(command.byteValue))
        connection.enqueueBufferCommand(
                command.toString(),
                payload,
                ChannelType.OTA_COMMAND_CHANNEL,
                false,
                packetMatcher,
                null
        )
    }

}
