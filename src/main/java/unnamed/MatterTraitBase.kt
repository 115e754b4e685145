/*
 * Base for traits that route Matter command requests, attribute writes and execute() to one
 * CommandDevice client, held privately and exposed as clientInternal.
 */
package unnamed

import com.google.home.HomeException

abstract class MatterTraitBase(
    metadata: ConnectivityContainer.SourceConnectivityHolder,
    private val client: CommandDevice,
) : CommandTrait, SuspendAction {
    val metadata: ConnectivityContainer.SourceConnectivityHolder = metadata

    val clientInternal: CommandDevice
        get() = client

    /**
     * Hands the command id, both codecs, the request and useTimedCommand to client.invokeCommand
     * and returns its result unchanged.
     */
    suspend fun <REQUEST : Any, RESPONSE> sendRequest(
        commandId: CommandId,
        request: REQUEST,
        requestAdapter: Codec<REQUEST>,
        responseAdapter: Codec<RESPONSE>,
        useTimedCommand: Boolean
    ): RESPONSE {
        return client.invokeCommand(
            commandId,
            requestAdapter,
            responseAdapter,
            request,
            useTimedCommand
        )
    }

    /**
     * For commands with no reply payload; the response is read through EmptyResponseAdapter and
     * dropped.
     */
    suspend fun <REQUEST : Any> sendCommand(
        commandId: CommandId,
        request: REQUEST,
        requestAdapter: Codec<REQUEST>,
        useTimedCommand: Boolean
    ) {
        sendRequest(
            commandId,
            request,
            requestAdapter,
            EmptyResponseAdapter,
            useTimedCommand
        )
    }

    @Throws(HomeException::class)
    suspend fun <T> writeAttributes(
        adapter: Codec<T>,
        attributes: T,
        useTimedInteraction: Boolean
    ) {
        client.writeAttributes(adapter, attributes, useTimedInteraction)
    }

    override suspend fun execute() {
        client.execute()
    }
}
