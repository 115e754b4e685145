/*
 * Models a run as idle, starting or running on a SyncSubject; subject is null only when Idle.
 */
package unnamed

sealed class RunState {
    open val subject: SyncSubject?
        get() = null

    data object Idle : RunState()
    data class Running(override val subject: SyncSubject) : RunState()
    data class Starting(override val subject: SyncSubject) : RunState()
}
