/*
 * Every report lands in one JsonObject, kept in three ways. Counters go up by one per call,
 * last-value fields are overwritten by each report, and logEvent appends named, timed entries to
 * the "events" array. All times are SystemClock.elapsedRealtime offsets from construction, so they
 * are not skewed by changes to the wall clock. buildEndSessionEvent wraps a deep copy of the
 * collected data. endSession only clears the active flag; reports made after it are still
 * recorded.
 */
package unnamed

import android.os.SystemClock
import com.afollestad.materialdialogs.DialogAction
import com.bradalia.luna.model.Lock
import com.google.gson.JsonArray

/**
 * One lock screen session's usage metrics: the fragment and its connection controller report what
 * happens (connection, commands, results, errors, popups shown and answered) and the session ends
 * with one "LockUsageSession" event holding all of it, with times in ms since the session started.
 */
class LockUsageMetrics(lock: Lock) {

    private val startTime = SystemClock.elapsedRealtime()
    private val usageMetrics = JsonObject().apply {
        addProperty("lockId", lock.id)
        add("events", JsonArray())
    }
    private var sessionActive = true
    /**
     * Holds the start offset of the command in flight, or null when there is none; it is set by
     * onBluetoothCommand and onRemoteCommand and cleared by onCommandResult.
     */
    private var commandStartTime: Long? = null

    private fun elapsed() = SystemClock.elapsedRealtime() - startTime

    /**
     * A missing key counts as 0, so the first call writes 1 and the third writes 3; asInt assumes
     * nothing but this method writes the key.
     */
    private fun count(key: String) = usageMetrics.addProperty(key, (usageMetrics.get(key)?.asInt ?: 0) + 1)

    fun getUsageMetrics(): JsonObject = usageMetrics

    fun isSessionActive(): Boolean = sessionActive

    fun logEvent(name: String) {
        usageMetrics.getAsJsonArray("events").add(JsonObject().apply {
            addProperty("name", name)
            addProperty("time", elapsed())
        })
    }

    /**
     * The entry reads "name:ACTION"; a null action gives "name:null".
     */
    fun logDialogResponse(name: String, action: DialogAction?) = logEvent("$name:${action?.name}")

    fun logForceOperationShown() = logEvent("ShowedForceOperationPopup")

    fun trackForceOperation(action: LockActionType?, dismissed: Boolean) =
        logEvent(if (dismissed) "ForceOperationDismissed" else "ForceOperation:${action?.name}")

    fun logRepairConnection() = logEvent("RepairConnection")

    /** The outcome of a forced operation (ForceUnlockCoroutine: the lock answered SUCCESS_NO_ISSUES). */
    fun reportResult(success: Boolean) = usageMetrics.addProperty("forceOperationSuccess", success)

    fun onLockUpdate() = count("lockUpdates")

    fun onLockStatus(status: Lock.LockStatus?) = usageMetrics.addProperty("lockStatus", status?.name)

    fun onConnected(offlineFromIncomplete: Boolean) {
        usageMetrics.addProperty("connectedTime", elapsed())
        usageMetrics.addProperty("offlineFromIncomplete", offlineFromIncomplete)
    }

    fun onBluetoothCommand(action: LockActionType) {
        commandStartTime = elapsed()
        usageMetrics.addProperty("command", action.name)
        count("bluetoothCommands")
    }

    fun onRemoteCommand() {
        commandStartTime = elapsed()
        count("remoteCommands")
    }

    fun onRemoteOperationSuccess() = count("remoteOperationSuccesses")

    /**
     * A command started at 1200 ms that gets its result at 1950 ms records a commandDuration of
     * 750. A result with no pending start still updates commandResult but leaves the previous
     * commandDuration in place.
     */
    fun onCommandResult(result: String?) {
        usageMetrics.addProperty("commandResult", result)
        commandStartTime?.let { usageMetrics.addProperty("commandDuration", elapsed() - it) }
        commandStartTime = null
    }

    fun onCommandIssue(detail: String?) {
        usageMetrics.addProperty("commandIssue", detail)
        count("commandIssues")
    }

    fun onError(message: String?) {
        usageMetrics.addProperty("lastError", message)
        count("errors")
    }

    fun onRetry() = count("retries")

    fun setEndReason(reason: String) = usageMetrics.addProperty("endReason", reason)

    /**
     * Each pause overwrites pausedTime, so only the latest pause is kept.
     */
    fun pauseSession() = usageMetrics.addProperty("pausedTime", elapsed())

    /**
     * The duration is written into the live object before the copy, so a later call overwrites it.
     * Reports made after this call don't alter the event already returned.
     */
    fun buildEndSessionEvent(): JsonObject = JsonObject().apply {
        addProperty("event", "LockUsageSession")
        usageMetrics.addProperty("duration", elapsed())
        add("eventData", usageMetrics.deepCopy())
    }

    fun endSession() {
        sessionActive = false
    }
}
