/*
 * Defines the command side of a device protocol on top of a DeviceMonitor transport, with
 * notification streaming always delegated to that transport. Every other operation except
 * awaitNotification defaults to throwing UnsupportedCommandProtocolException naming the
 * implementing class, so an implementation overrides only the commands its protocol supports and
 * must always provide awaitNotification. A caller typically posts a command, either as raw bytes
 * or by filling a ByteBuffer, then awaits its acknowledgement or a matching notification with a
 * timeout.
 */
package unnamed

import com.tallevo.device.communication.exception.UnsupportedCommandProtocolException
import java.nio.ByteBuffer

public interface CommandProtocol: DeviceNotificationSource {
    public val transport: DeviceMonitor

    /**
     * The timestamp is passed unchanged to transport.observeSince, so the flow's contents depend
     * entirely on the transport.
     */
    override fun observeDeviceNotifications(sinceTimestamp: Long): kotlinx.coroutines.flow.Flow<Notification2> =
        transport.observeSince(sinceTimestamp)

    /**
     * Returning Nothing lets this call stand in for any return type, including the commandId
     * getter and the Unit-returning suspend defaults.
     */
    private fun unsupported(): Nothing =
        throw UnsupportedCommandProtocolException("Operation is not supported for protocol ${this::class.java.simpleName}")


    /** The id of the command this context runs. */
    public val commandId: String get() = unsupported()

    suspend fun postCommand(channel: Channel = Channel.DEFAULT,
                            commandPacket: ByteArray
    ): Unit = unsupported()

    suspend fun postCommandWith(channel: Channel = Channel.DEFAULT, prepareCommand: (ByteBuffer) -> Any
    ) : Unit = unsupported()

    public suspend fun awaitAcknowledgement(command: String,
                                            index: Int = 0,
                                            timeoutMillis: Long = 5000L
    ): Unit = unsupported()

    /**
     * The only abstract member: the first notification of the given class that satisfies the
     * predicate is expected within timeoutMillis.
     */
    public suspend fun <T : Notification2> awaitNotification(
        notification: Class<T>,
        timeoutMillis: Long,
        predicate: (T) -> Boolean
    ): T

    public fun interface CommandPreparer {
        public fun dispatch(prepareCommand: () -> Any)
    }

    public enum class Channel {
        DEFAULT,
        SECURE
    }
}
