/*
 * Runs the first sync phase by passing the subject to handleSubject.
 */
package unnamed

suspend fun SyncProcessor.syncPhaseOne(context: SyncContext, api: SyncSubject) {
    handleSubject(context, api)
}
