/*
 * Keeps one sync session per supported device and routes sync requests and handler registrations
 * to those sessions. initialize watches app state. While the user is logged in and Bluetooth
 * permission is granted, the set of supported device ids drives which sessions are started or
 * stopped, diffed against the previous set. Sessions are created lazily under the deviceSessions
 * lock. Each gets a copy of the handlers registered for its device type at creation time, so later
 * registrations do not reach it. All sessions publish into one shared event flow, which
 * observeSyncEvents filters per device.
 */
package unnamed

import androidx.annotation.GuardedBy
import androidx.collection.ArraySet
import com.tallevo.device.communication.exception.DeviceSyncException
import com.tallevo.device.communication.exception.DeviceSyncTimeoutException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.launchIn

// Manages device syncing
class DeviceSyncService(
    private val deviceDataProvider: DeviceDataProvider,
    private val deviceConnectionService: DeviceConnectionService,
    private val appStateProvider: AppStateProvider,
    private val networkStateProvider: NetworkStateProvider,
) {

    /**
     * Runs the initialize pipeline, so session start and stop calls happen on the Default
     * dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Stopped sessions are not removed, so a device that reappears gets its existing session
     * started again.
     */
    @GuardedBy("itself")
    private val deviceSessions = HashMap<DeviceId, DeviceSession>()

    /**
     * Insertion order is kept, so the per-type maps handed to sessions iterate in registration
     * order.
     */
    @GuardedBy("itself")
    private val handlersByKey = linkedMapOf<SyncHandlerKey, SyncHandler>()

    /**
     * Has no replay and is shared by all sessions, so observers only see events emitted after they
     * subscribe.
     */
    private val syncEvents = MutableSharedFlow<DeviceEvent>()

    fun initialize() {
        // Waits 1500 ms before the first app state is collected. flatMapLatest drops the previous
        // device flow whenever the app state changes.
        appStateProvider
          .appStateFlow
          .onStart { delay(1500L) }
          .flatMapLatest { appState ->
            if (!appState.isLoggedIn || !appState.isBluetoothPermissionGranted) {
              // An empty set makes the scan step stop every running session.
              flowOf(emptySet<DeviceId>())
            } else {
              deviceDataProvider
                .getDevices()
                .map { devices ->
                  devices
                    .filter { device -> device.id.type.isDeviceTypeSupported }
                    .mapTo(ArraySet<DeviceId>()) { device -> device.id }
                }
            }
          }
          .distinctUntilChanged()
          .scan(emptySet<DeviceId>()) { prev, curr ->
            val destroyed = prev - curr
            // Sessions are looked up under the lock, but stop and start are suspend calls, so they
            // run after the synchronized block ends.
            val created: List<DeviceSession>
            val removed: List<DeviceSession>
            synchronized(deviceSessions) {
              // Every current id is started, not only new ones. For example, prev {A,B} and curr
              // {B,C} stop A and start B and C.
              created = curr.map(::getOrCreateSession)
              removed = destroyed.mapNotNull(deviceSessions::get)
            }
            // Stops run before starts.
            removed.forEach { session -> session.stop() }
            created.forEach { session -> session.start() }
            return@scan curr
          }
          .launchIn(scope)
    }

    /**
     * Only LOCK is handled. Any other type throws, which also affects observeSessionState and
     * requestSync for such ids.
     */
    private fun createSession(deviceId: DeviceId): DeviceSession =
        when (deviceId.type) {
            DeviceType.LOCK -> {
                LockSyncDaemon(
                    deviceId = deviceId,
                    deviceService = deviceConnectionService,
                    deviceDataProvider = deviceDataProvider,
                    networkStateProvider = networkStateProvider,
                    syncEventFlow = syncEvents,
                    syncHandlers =
                    // Get all registered handlers that maps to DeviceType: Lock
                    getHandlersByDeviceType(deviceId.type)
                )
            }
            else -> throw IllegalArgumentException("Unsupported device type: $deviceId")
        }

    /**
     * createSession runs while this lock is held and then takes the handlersByKey lock, so the
     * lock order is deviceSessions, then handlersByKey.
     */
    private fun getOrCreateSession(deviceId: DeviceId): DeviceSession =
        synchronized(deviceSessions) {
            deviceSessions.getOrPut(deviceId) {
                createSession(deviceId)
            }
        }

    /**
     * Returns a new map keyed by subject. For example, keys (LOCK,a) and (LOCK,b) give {a, b} for
     * LOCK.
     */
    private fun getHandlersByDeviceType(deviceType: DeviceType): Map<SyncSubject, SyncHandler> {
        synchronized(handlersByKey) {
            return handlersByKey
                .filterKeys { key ->
                    // Pick entries whose key matches the provided deviceType
                    key.deviceType == deviceType
                }
                .mapKeys { (key, _) ->
                    // Key = subject, value = handler
                    key.subject
                }
        }
    }

    // Subjects by deviceType
    fun getSyncSubjects(deviceType: DeviceType): Set<SyncSubject> =
        SyncScope.forDeviceType(deviceType).plus(getHandlersByDeviceType(deviceType).keys)

    /**
     * LOCK is the only type initialize creates sessions for.
     */
    private val DeviceType.isDeviceTypeSupported: Boolean get() =
        this == DeviceType.LOCK

    /**
     * A null id returns the unfiltered flow with events from every device.
     */
    fun observeSyncEvents(deviceId: DeviceId?): Flow<DeviceEvent> =
        if (deviceId != null) syncEvents.filter { event -> event.deviceId == deviceId }
        else syncEvents

    /**
     * Creates the session if it is missing but does not start it.
     */
    fun observeSessionState(deviceId: DeviceId): StateFlow<RunState> =
        getOrCreateSession(deviceId).state

    /**
     * Three rules apply in order: the handler must declare the subject, default subjects need
     * override, and an existing registration needs override.
     */
    fun registerSubject(
        handler: SyncHandler,
        deviceType: DeviceType,
        subject: SyncSubject,
        override: Boolean = false,
    ) {
        // The noop handler skips this check because it declares no subjects of its own.
        if (handler != DeviceSyncHandler.NoopDeviceSyncHandler) {
            require(handler.getSubjectsByDeviceType()[deviceType]?.contains(subject) == true) {
                val simpleName = handler::class.java.simpleName
                "$subject is not supported by $simpleName for $deviceType"
            }
        }

        // Overriding a default subject logs here and may log again below if the key is already
        // registered.
        if (subject in SyncScope.forDeviceType(deviceType)) {
            if (!override) {
                error("Attempt to override default sync subject $subject")
            }
            LOGGER.info("Default sync subject $subject has been overridden / deviceType=$deviceType")
        }
        synchronized(handlersByKey) {
            val key = SyncHandlerKey(deviceType, subject)
            // handlersByKey[key] is nullable, so let receives null when nothing is registered yet.
            handlersByKey[key].let { prev ->
                if (prev != null) {
                    if (!override) {
                        error(
                            "Sync subject $subject is already registered " +
                            "for deviceType=$deviceType"
                        )
                    }
                    LOGGER.info(
                        "Already registered sync subject $subject has " +
                        "been overridden / deviceType=$deviceType"
                    )
                }
            }
            handlersByKey[key] = handler
        }
    }

    /**
     * An empty subjects set means every subject the handler declares for deviceType.
     */
    fun registerSubjects(
        handler: SyncHandler,
        deviceType: DeviceType,
        subjects: Set<SyncSubject> = emptySet(),
        override: Boolean = false,
    ) {
        // The noop handler with no subjects would have nothing to register, so check throws
        // IllegalStateException.
        check(
            subjects.isNotEmpty() ||
            handler != DeviceSyncHandler.NoopDeviceSyncHandler
        ) {
            "Noop handler can't be registered for all subjects"
        }
        val toRegister = subjects.ifEmpty {
            // Throws when the handler declares nothing for deviceType.
            handler.getSubjectsByDeviceType()[deviceType] ?: run {
                val simpleName = handler::class.java.simpleName
                error("$deviceType is not supported by $simpleName")
            }
        }
        // Each subject is registered separately, so a failure partway leaves the earlier subjects
        // registered.
        toRegister.forEach { subject ->
            registerSubject(handler, deviceType, subject, override)
        }
    }

    fun requestSync(
        deviceId: DeviceId,
        subjects: Array<SyncSubject>,
        autoConnect: Boolean = true,
        ignoreUnsupported: Boolean = false,
        timeoutMillis: Long = 90_000L,
    ): SyncCall<Result<Boolean, DeviceSyncException>> {
        // Converts the array to a set, which drops duplicates, then delegates.
        return requestSync(deviceId, subjects.toSet(), autoConnect, ignoreUnsupported, timeoutMillis)
    }

    fun requestSync(
        deviceId: DeviceId,
        subjects: Set<SyncSubject>,
        autoConnect: Boolean = true,
        ignoreUnsupported: Boolean = false,
        timeoutMillis: Long = 90_000L,
    ): SyncCall<Result<Boolean, DeviceSyncException>> {
        // An empty set fails with IllegalArgumentException before anything is logged.
        require(subjects.isNotEmpty()) { "Sync subjects must not be empty" }
        LOGGER.info("Requesting device sync: $subjects, autoConnect=$autoConnect @ $deviceId...")
        // all and defaults are markers, not real subjects, so they are stripped below and expanded
        // instead.
        val allSync =
            subjects.contains(SyncSubject.all)
        val typeSubjects =
            getSyncSubjects(deviceId.type)
        // Filter out the all and defaults from subjects
        val effectiveSubjects =
            subjects.filterTo(linkedSetOf()) { subject ->
                subject != SyncSubject.all && subject != SyncSubject.defaults
            }
        // Only explicitly named subjects are checked. For example, {x, all} with typeSubjects {a}
        // throws for x unless ignoreUnsupported is set.
        val unsupportedSubjects =
            (effectiveSubjects - typeSubjects)
        if (!ignoreUnsupported && unsupportedSubjects.isNotEmpty()) {
            throw IllegalArgumentException(
                "Unsupported sync subjects: $unsupportedSubjects @ ${deviceId.type}"
            )
        }
        // all wins over defaults when both are given.
        if (allSync) {
            effectiveSubjects.addAll(typeSubjects)
        }
        else if (subjects.contains(SyncSubject.defaults)) {
            val defaultSubjects =
                SyncScope.forDeviceType(deviceType = deviceId.type)
            effectiveSubjects.addAll(defaultSubjects)
        }
        // Dependencies come from the original subjects only, after the unsupported check, so
        // subjects added by expansion contribute none.
        subjects.forEach { subject ->
            effectiveSubjects += subject.dependsOn
        }

        // The timeout exception message names the original subjects, not the expanded set.
        return getOrCreateSession(deviceId)
            .requestSync(subjects = effectiveSubjects, autoConnect = autoConnect)
            .withTimeout(timeoutMillis) {
                DeviceSyncTimeoutException(
                    "Device sync request $subjects timed out after $timeoutMillis ms"
                )
            }
    }

    /**
     * Converts the array to a set and delegates.
     */
    suspend fun sendSyncRequestArray(
        deviceId: DeviceId,
        subjects: Array<SyncSubject>,
        tag: String,
    ): TagProvider = sendSyncRequest(deviceId, subjects.toSet(), tag)

    suspend fun sendSyncRequest(
        deviceId: DeviceId,
        subjects: Set<SyncSubject>,
        tag: String,
    ): TagProvider {
        // Passes the subjects and tag straight to the session's suppressSync without any expansion
        // or validation.
        return getOrCreateSession(deviceId)
            .suppressSync(subjects, tag)
    }

    /**
     * start and stop are suspend functions and are only called outside the deviceSessions lock.
     */
    interface DeviceSession {

        val state: StateFlow<RunState>

        fun requestSync(
            subjects: Set<SyncSubject>,
            autoConnect: Boolean,
        ): SyncCall<Result<Boolean, DeviceSyncException>>

        suspend fun suppressSync(subjects: Set<SyncSubject>, tag: String): TagProvider

        suspend fun stop(): Boolean

        suspend fun start(): Boolean
    }

    private companion object {

        /**
         * Shared by all instances of the service.
         */
        val LOGGER =
            LoggerRegistry.getLogger("DeviceSyncService")
    }

    /**
     * Provides value equality so two keys with the same type and subject map to the same entry.
     */
    private class SyncHandlerKey(
        val deviceType: DeviceType,
        val subject: SyncSubject,
    ) {

        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other !is SyncHandlerKey -> false
            deviceType != other.deviceType -> false
            subject != other.subject -> false
            else -> true
        }

        /**
         * Combines both fields with the multiplier 31, consistent with equals.
         */
        override fun hashCode(): Int = deviceType.hashCode() * 0x1F + subject.hashCode()

        override fun toString(): String =
            "SyncHandlerKey(deviceType=$deviceType, subject=$subject)"
    }
}
