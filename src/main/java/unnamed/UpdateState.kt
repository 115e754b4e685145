/*
 * Models the stages of an update as a sealed set of states, each carrying the log priority used to
 * report it; only failure and an already-running update log at WARN.
 */
package unnamed

import android.util.Log

// level is the log priority used when reporting this state
sealed class UpdateState(val level: Int = Log.INFO) {
    data object Starting : UpdateState()
    data object Connecting : UpdateState()
    data class Transferring(val progress: Int, val firmwareSize: Int) : UpdateState()
    data object Finalizing : UpdateState()
    data object Installing : UpdateState()
    data object AwaitingRetry : UpdateState()
    data object UpdateSuccess : UpdateState(), Finished
    data class UpdateFailed(val error: Exception) : UpdateState(Log.WARN), Finished
    data object AlreadyInProgress : UpdateState(Log.WARN)

    /**
     * Marker for terminal states, implemented only by UpdateSuccess and UpdateFailed, so "is
     * Finished" detects an ended update.
     */
    interface Finished
}
