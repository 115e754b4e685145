package unnamed

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class VersionedClientHolder {
    /**
     * Each handler is built on first request, then reused for the life of this holder.
     */
    // No file holds a separate version-2 handler: a version-2 push is a doorbell push (motion or
    // button) read from the same fields as version 1's (status, message, doorbellID, houseName).
    private val version2Provider: PushMessageHandler by lazy { DoorbellPushHandler() }
    private val version3Provider: PushMessageHandler by lazy { RemoteMessageRouter() }
    private val version1Provider: PushMessageHandler by lazy { DoorbellPushHandler() }
    private val unversionedProvider: PushMessageHandler by lazy { NotificationHandler2() }

    fun getVersion1Client(): PushMessageHandler = version1Provider

    fun getVersion2Client(): PushMessageHandler = version2Provider

    fun getVersion3Client(): PushMessageHandler = version3Provider

    fun getUnversionedClient(): PushMessageHandler = unversionedProvider

    /**
     * This when covers every ProtocolVersion3 constant, so adding a constant will not compile
     * until it is mapped here.
     */
    fun forVersion(version: ProtocolVersion3): PushMessageHandler = when (version) {
        ProtocolVersion3.VERSION_1 -> getVersion1Client()
        ProtocolVersion3.VERSION_2 -> getVersion2Client()
        ProtocolVersion3.VERSION_3 -> getVersion3Client()
        ProtocolVersion3.UNVERSIONED -> getUnversionedClient()
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(VersionedClientHolder::class.java.simpleName)

        /**
         * Created once with the companion and never reassigned, so getInstance always returns the
         * same holder.
         */
        private var instance: VersionedClientHolder = VersionedClientHolder()

        fun getInstance(): VersionedClientHolder {
            return instance
        }
    }
}
