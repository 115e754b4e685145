package com.bradalia.ble2

import com.bradalia.ble2.exceptions.BluetoothException
import java.nio.ByteBuffer
import org.json.JSONObject
import unnamed.ChannelType
import unnamed.ConnectionListener
import unnamed.ConnectionState4
import unnamed.ResponseCallback

interface BluetoothCommandQueue : AugustBluetoothManager.BluetoothConnection {
    /**
     * Blocks until responseWatcher matches a response packet. The waiting thread may be
     * interrupted, hence InterruptedException.
     */
    @Throws(BluetoothException::class, InterruptedException::class)
    fun sendBuffer(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher
    ): JSONObject

    /**
     * Send and wait until receive response packet. Can throws Interruption exception
     * @param txPacket Buffer to send bytes
     * @param txChannel Channel to slice and encrypt data to device.
     * @param frontOfQueue If wanna send buffer to front of queue, set true.
     * @param responseWatcher The PacketMatcher to catch which packet we wanna receive
     * @param timeout Timeout of wait until timeout to wait
     * @return The response
     */
    @Throws(BluetoothException::class, InterruptedException::class)
    fun sendBufferWithTimeout(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher,
        timeout: Long
    ): JSONObject

    /**
     * This variant takes no PacketMatcher, so the implementation decides which response it waits
     * for.
     */
    @Throws(BluetoothException::class, InterruptedException::class)
    fun sendBufferDefault(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean
    ): JSONObject

    /**
     * Queues the command instead of waiting on it. Unlike the send methods, it does not declare
     * InterruptedException, and responseCallback may be null.
     */
    @Throws(BluetoothException::class)
    fun enqueueBufferCommand(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher,
        responseCallback: ResponseCallback?
    ): PeripheralSession
    @Throws(BluetoothException::class)
    fun enqueueBufferCommandDefault(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseCallback: ResponseCallback?
    ): PeripheralSession

    fun addListener(listener: ConnectionListener)
    /**
     * Setting frontOfQueue to true puts the session ahead of commands already waiting in the
     * queue.
     */
    @Throws(BluetoothException::class)
    fun enqueueCommand2(pendingCommand: PeripheralSession, frontOfQueue: Boolean)
    fun getState(): ConnectionState4
    fun getConnectionStatus(): AugustEncryption.PermissionLevel
}
