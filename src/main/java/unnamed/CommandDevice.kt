/*
 * Declares a device that runs as a suspend action and sends cluster commands and attribute writes,
 * encoding and decoding each through the given codecs.
 */
package unnamed

import com.google.home.HomeException

interface CommandDevice : SuspendAction {

    val isSessionActive: Boolean

    suspend fun <REQUEST, RESPONSE> invokeCommand(
        commandId: ClusterCommand,
        requestAdapter: Codec<REQUEST>,
        responseAdapter: Codec<RESPONSE>,
        request: REQUEST,
        useTimedCommand: Boolean,
    ): RESPONSE

    /**
     * Declared to throw HomeException, so Java callers must handle it.
     */
    @Throws(HomeException::class)
    suspend fun <T> writeAttributes(adapter: Codec<T>, attributes: T, useTimedInteraction: Boolean)
}
