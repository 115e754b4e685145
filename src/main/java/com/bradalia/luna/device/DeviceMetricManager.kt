/*
 * Turns device events into metric JSON records and posts them to EventBus. init must be called
 * once: it starts two collectors on a shared scope, one recording app active/inactive transitions
 * with an uptime stamp, the other routing connection, command-result and firmware-update events to
 * handlers that each build one metric or none. Every handler ends in submit, which serializes the
 * metric with Gson, looks up the device serial through a per-DeviceId cache, and wraps the data
 * with device type, serial prefix, a session-salted serial hash and the current app state. The app
 * state and its timestamp are shared between the app-state collector and submit under the instance
 * lock.
 */
package com.bradalia.luna.device

import android.os.SystemClock
import androidx.annotation.GuardedBy
import com.bradalia.luna.utils.toHexString
import com.tallevo.device.communication.command.LockActionCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.notification.LockActionResultNotification
import com.tallevo.device.core.model.DeviceId
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import unnamed.AppStateProvider
import unnamed.CommandResultEvent
import unnamed.ConnectionState
import unnamed.ConnectionStateEvent
import unnamed.Result
import unnamed.DeviceEventObserver
import unnamed.StatusProvider
import unnamed.EventBus
import unnamed.DeviceDataProvider
import unnamed.FirmwareUpdateFailureReporter
import unnamed.FirmwareUpdateResultEvent
import unnamed.LunaLoggerFactory
import unnamed.SessionIds
import unnamed.UpdateState
import unnamed.getDeviceInfo

class DeviceMetricManager(
    private val deviceEventSource: DeviceEventObserver,
    private val deviceDataProvider: DeviceDataProvider,
    private val appStateProvider: AppStateProvider,
) {
    /**
     * CoroutineScope adds a plain Job here, so an uncaught exception in either collector cancels
     * the scope and the other collector with it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Filled lazily by getSerialOrNull; entries are never removed, so each device's serial is
     * fetched from the provider at most once unless lookups fail.
     */
    private val serialCache = ConcurrentHashMap<DeviceId, String>()
    
    /**
     * Stays null until the first app-state emission; submit then reports "Unknown" with no
     * duration.
     */
    @GuardedBy("this")
    private var appState: DeviceMetric.AppState? = null
    
    /**
     * Uptime base at which the current appState began, used to compute how long the app has been
     * in that state.
     */
    @GuardedBy("this")
    private var appStateUptimeMillis: Long = 0
    
    private val initialized = AtomicBoolean()
    
    fun init() {
        // getAndSet flips the flag atomically, so a second call, even a concurrent one, fails this
        // check with IllegalStateException and starts no duplicate collectors.
        check(!initialized.getAndSet(true)) {
            "Already initialized"
        }
        
        // Track app state changes
        appStateProvider.appStateFlow
            .map { it.isActive }
            .distinctUntilChanged()
            .onEach { active ->
                synchronized(this) {
                    // distinctUntilChanged upstream means this runs only on real transitions, so
                    // repeated active emissions do not reset the timestamp.
                    appState = if (active) DeviceMetric.AppState.Active else DeviceMetric.AppState.Inactive
                    appStateUptimeMillis = SystemClock.uptimeMillis()
                }
            }
            .launchIn(scope)
        
        // Observe device events
        deviceEventSource.observeDeviceEvents(null)
            .onEach { event ->
                when (event) {
                    is ConnectionStateEvent -> handleConnectionStateResult(event)
                    is CommandResultEvent -> handleLockOperationResult(event)
                    is FirmwareUpdateResultEvent -> handleFirmwareUpdateResult(event)
                    else -> Unit
                }
            }
            .launchIn(scope)
        
        // The session id getters are read inside the coroutine, so those lookups run on the
        // Default dispatcher rather than on the caller's thread.
        scope.launch {
            LOG.info("Device metrics session: id=$sessionId, persistentSessionId=$persistentSessionId, persistentSessionHash=$persistentSessionHash")
        }
    }
    
    private suspend fun handleConnectionStateResult(event: ConnectionStateEvent) {
        // Truncates toward zero, e.g. 1_234_999 ms becomes 1234 s.
        val timestampSeconds = TimeUnit.MILLISECONDS.toSeconds(event.timeMillis)
        // States not listed yield null, which submit silently drops.
        val metric: ConnectionStateMetric? = when (val state = event.state) {
            is ConnectionState.Initializing -> ConnectionStateMetric(
                outcome = null,
                connection = event.connection,
                state = "Authenticating",
                reason = null,
                timeSeconds = timestampSeconds,
                authFailureCount = event.authFailureCount,
                accessLevel = null,
            )
            is ConnectionState.Ready -> ConnectionStateMetric(
                outcome = DeviceMetric.Outcome.SUCCESS,
                connection = event.connection,
                state = "Connected",
                reason = null,
                timeSeconds = timestampSeconds,
                authFailureCount = event.authFailureCount,
                accessLevel = state.accessLevel.name,
            )
            is ConnectionState.FailedToConnect -> ConnectionStateMetric(
                outcome = DeviceMetric.Outcome.FAILURE,
                connection = event.connection,
                state = "FailedToConnect",
                reason = state.reason.name,
                timeSeconds = timestampSeconds,
                authFailureCount = event.authFailureCount,
                accessLevel = null,
            )
            is ConnectionState.Disconnecting -> ConnectionStateMetric(
                outcome = null,
                connection = event.connection,
                state = "Disconnecting",
                reason = state.reason.name,
                timeSeconds = timestampSeconds,
                authFailureCount = event.authFailureCount,
                accessLevel = null,
            )
            else -> null
        }
        
        submit(event.deviceId, metric)
    }
    
    @Suppress("UNCHECKED_CAST")
    private suspend fun handleLockOperationResult(event: CommandResultEvent) {
        val cmd = event.command
        when (cmd) {
            is LockActionCommand -> {
                // An ignored response carries no usable result, so no metric is built for it.
                if (event.responseIgnored) {
                    LOG.error("${cmd.describe()} with ignored response cannot contribute to metrics")
                    return
                }
                // The notification or the exception; the side that did not happen is null.
                val commandResult = event.result as Result<LockActionResultNotification, DeviceCommandException>
                val response = commandResult.getOrNull()
                val error = if (commandResult.isFailure) commandResult.error else null
                val action = cmd.action.name
                // A notification that carries its own error still counts as FAILURE; only a
                // notification with no error is SUCCESS.
                val outcome = DeviceMetric.Outcome.fromSuccess(response != null && response.error == null)
                // Yields null for a clean success, the notification's error status, the
                // exception's status falling back to its message, or "unknown" when neither side
                // is set.
                val result = if (response != null) {
                    response.error?.status
                } else if (error != null) {
                    error.status ?: error.message
                } else {
                    "unknown"
                }
                val metric = LockOperationResultMetric(
                    outcome,
                    action,
                    result,
                    event.connection,
                    TimeUnit.MILLISECONDS.toSeconds(event.sendTimeMillis),
                    TimeUnit.MILLISECONDS.toSeconds(event.resultTimeMillis),
                )
                submit(event.deviceId, metric)
            }
            else -> submit(event.deviceId, null)
        }
    }
    
    private suspend fun handleFirmwareUpdateResult(event: FirmwareUpdateResultEvent) {
        // A missing chipset is recorded as "unknown" in both the metric and the failure report.
        val chipsetId = event.chipset?.id ?: "unknown"
        val metric = FirmwareUpdateResultMetric(
            outcome = DeviceMetric.Outcome.fromSuccess(event.result is UpdateState.UpdateSuccess),
            chipsetId = chipsetId,
            errorReason = when (val result = event.result) {
                is UpdateState.UpdateFailed -> {
                    // Errors exposing a status prefer that status and fall back to the message
                    // when the status is null.
                    when (val err = result.error) {
                        is StatusProvider -> err.status ?: result.error.message
                        else -> err.message
                    }
                }
                else -> null
            },
            connectSeconds = event.connectSeconds,
            initSeconds = event.transferSeconds,
            applySeconds = event.finalizeSeconds,
            retryCount = event.retryCount,
            chunkSizes = event.chunkSizes.joinToString(",") { it.toString() },
        )
        // The metric is posted before the failure report, so a failed update produces both.
        submit(event.deviceId, metric)
        
        // Only failures are reported; the transfer time goes from seconds to milliseconds, e.g. 12
        // becomes 12000.
        if (event.result is UpdateState.UpdateFailed) {
            FirmwareUpdateFailureReporter.report(
                getSerialOrNull(event.deviceId) ?: "unknown",
                chipsetId,
                TimeUnit.SECONDS.toMillis(event.transferSeconds)
            )
        }
    }
    
    private suspend fun getSerialOrNull(deviceId: DeviceId): String? {
        return try {
            // A cache hit returns without calling the provider.
            serialCache[deviceId] ?: run {
                val serial = deviceDataProvider.getDeviceInfo(deviceId).serialNumber
                // If another coroutine stored a serial first, putIfAbsent returns that one, so
                // concurrent callers all return the cached value.
                serialCache.putIfAbsent(deviceId, serial) ?: serial
            }
        } catch (e: Throwable) {
            // Timeouts and other failures yield no serial; plain cancellation propagates.
            when (e) {
                is CancellationException -> if (e is TimeoutCancellationException) null else throw e
                else -> null
            }
        }
    }
    
    suspend fun submit(deviceId: DeviceId, metric: DeviceMetric?) {
        // Handlers pass null for events they do not measure; nothing is posted for those.
        metric ?: return
        
        val eventData = gson.toJsonTree(metric) as JsonObject
        // The event name is moved to the top level, so it is dropped from the nested data to avoid
        // sending it twice.
        eventData.remove("event")
        
        val serial = getSerialOrNull(deviceId)
        val props = JsonObject().apply {
            addProperty("event", metric.event)
            add("eventData", eventData)
            addProperty("deviceType", deviceId.type.name)
            // Only the first five characters of the serial go out in clear; the full serial is
            // sent only as a hash.
            addProperty("deviceSerialPrefix", serial?.substring(0, 5) ?: "unknown")
            putSerialProperty(this, "deviceSerialHash", serial, "unknown")
            
            // Takes the same lock as the app-state collector, so the state and its start time are
            // read as a consistent pair.
            synchronized(this@DeviceMetricManager) {
                val state = appState
                if (state != null) {
                    addProperty("appState", state.name)
                    // e.g. state set at uptime 10_000 ms and submit at 75_500 ms gives 65 seconds.
                    addProperty("appStateSeconds", TimeUnit.MILLISECONDS.toSeconds(SystemClock.uptimeMillis() - appStateUptimeMillis))
                } else {
                    addProperty("appState", "Unknown")
                }
            }
        }
        
        EventBus.post(props)
    }
    
    companion object {
        private val LOG = LunaLoggerFactory.getLogger("DeviceMetricManager")
        private val gson = Gson()
        
        /**
         * Read once when the companion is initialized, while the persistent id and hash below are
         * fetched again on every access.
         */
        val sessionId: String = SessionIds.getProcessSessionId()
        private val persistentSessionId: String
            get() = SessionIds.getPersistentSessionId()
        val persistentSessionHash: String
            get() = SessionIds.getHashedSessionId()
        
        private fun putSerialProperty(props: JsonObject, key: String, value: String?, default: String) {
            // A null serial writes the default rather than hashing anything.
            props.addProperty(key, value?.hashWithSessionId() ?: default)
        }
        
        /**
         * Appending the persistent session id means the same serial gives the same hash only while
         * that id stays unchanged.
         */
        private fun String.hashWithSessionId(): String = "$this$persistentSessionId".md5Hex()
        
        /**
         * MD5 digest of the string's UTF-8 bytes (Kotlin's toByteArray default), rendered as hex
         * by toHexString.
         */
        private fun String.md5Hex(): String {
            return MessageDigest.getInstance("MD5")
                .digest(toByteArray())
                .toHexString()
        }
    }
}
