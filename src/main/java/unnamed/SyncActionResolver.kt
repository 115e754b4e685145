package unnamed

/** The sync daemon as its handlers reach it: request times, the default sync action and the connection. */
interface SyncActionResolver {
    /** When the subject's pending sync was requested, or null when none is pending. */
    fun getLastRequestTime(subject: SyncSubject): Long?

    /** Runs the daemon's default sync action of the subject within the handler's context. */
    suspend fun performDefaultSync(subject: SyncSubject, context: SyncContext, forceDefault: Boolean)

    val connection: DeviceConnection2
}
