/*
 * Runs the second sync phase with the same handleSubject call as phase one.
 */
package unnamed

suspend fun SyncProcessor.syncPhaseTwo(context: SyncContext, api: SyncSubject) {
    handleSubject(context, api)
}
