/*
 * Contract for resolving a SyncScope, either through a suspending call or to a nullable Long id.
 */
package unnamed

internal interface SubjectResolver {

    suspend fun resolveSubject(
        subject: SyncScope,
        context: ResolutionContext,
        forceDefault: Boolean
    )

    fun resolveId(
        subject: SyncScope
    ): Long?

    val connection: RetryingDeviceCommander
}
