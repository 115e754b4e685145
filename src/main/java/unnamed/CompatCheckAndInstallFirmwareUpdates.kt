/*
 * Checks a device for firmware updates and installs them, publishing every phase as a
 * FirmwareUpdateEvent on the default EventBus. startCheck reads the available updates with a
 * timeout and either reports NoUpdateNeeded or passes the list to startFirmwareUpdate, and
 * startDaemon does the same for each FirmwareVersionsUpdated sync event. startFirmwareUpdate works
 * through the list in order, checking each entry's current version against the device before
 * performFirmwareUpdate fetches the image, connects and turns the streamed install states into
 * events. Two AtomicBooleans shared by these entry points stop a second check or update from
 * launching while one is active, and callers get the single instance through obtain.
 */
package unnamed

import androidx.annotation.Keep
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.EuropaFirmwareUpdateTask.ProgressStep
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import unnamed.DeviceEvent.FirmwareVersionsUpdated
import unnamed.UpdateState.AlreadyInProgress
import unnamed.UpdateState.AwaitingRetry
import unnamed.UpdateState.Connecting
import unnamed.UpdateState.Finalizing
import unnamed.UpdateState.Finished
import unnamed.UpdateState.Installing
import unnamed.UpdateState.Starting
import unnamed.UpdateState.Transferring
import unnamed.UpdateState.UpdateFailed as Failed
import unnamed.UpdateState.UpdateSuccess as Succeeded

/**
 * Process-wide coordinator; the constructor is private, so the only way to get an instance is
 * obtain.
 */
@Keep
class CompatCheckAndInstallFirmwareUpdates private constructor(private val core: AppComponents) {

    /**
     * Every check, update and daemon collection is launched here; no code here cancels this scope,
     * so launched jobs run until they return or throw.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * True from the moment startCheck claims it until its coroutine ends; startDaemon also reads
     * it to ignore sync events while a check runs.
     */
    private val checkRunning = AtomicBoolean()
    /**
     * True while a startFirmwareUpdate coroutine works through its list; it blocks new checks, new
     * updates and daemon-triggered updates.
     */
    private val updateRunning = AtomicBoolean()

    /**
     * Marks the chipset whose updates are skipped when optionalUpdates is true.
     */
    private fun Chipset.isMatterChipset(): Boolean {
        return this == Chipset.MATTER
    }

    private fun getDeviceRepository() = core.deviceRepository()

    /**
     * Starts an asynchronous check and returns at once; results arrive only as EventBus events.
     */
    fun startCheck(deviceId: DeviceId, optionalUpdates: Boolean = true) {
        if (updateRunning.get()) {
            logger.info("Skipped startCheck - update is running")
            return
        }

        // getAndSet claims the flag atomically, so of two concurrent callers only the one that saw
        // false launches a check.
        if (checkRunning.getAndSet(true)) {
            logger.info("Skipped startCheck - check is running")
            return
        }

        scope.launch {
            try {
                val deviceStateManager = core.deviceStateProvider().getDeviceStateManager(deviceId)
                // Waits up to 5000 ms for the first non-null list; on timeout the check goes on
                // with an empty list and reports NoUpdateNeeded instead of a failure.
                val state = withTimeoutOrNull(timeoutMillis) {
                    deviceStateManager.observeAvailableUpdates().filterNotNull().first()
                } ?: run {
                    logger.warn("Observe firmware updates timed out")
                    emptyList()
                }

                // An empty list posts one finished event with total and current both 0.
                if (state.isEmpty()) {
                    postEvent(
                        newUpdateStatus(deviceId, total = 0, current = 0).apply {
                            status = FirmwareUpdateProgress().apply {
                                setStep(ProgressStep.CheckingFirmwareState)
                                setFinished(true)
                            }
                            this.state = UpdateState.NoUpdateNeeded
                        }
                    )

                    return@launch
                }

                startFirmwareUpdate(deviceId, state, optionalUpdates)
            } finally {
                // Released even when the coroutine throws or is cancelled, so later checks are not
                // blocked forever.
                checkRunning.set(false)
            }
        }
    }

    /**
     * Subscribes for the lifetime of the scope; each call adds one more collector, so calling it
     * twice starts updates from both.
     */
    fun startDaemon() {
        getDeviceRepository()
            .observeSyncEvents(null)
            .onEach {
                // Events that arrive while a check or update is running are dropped, not queued.
                if (!checkRunning.get() && !updateRunning.get()) {
                    when (it) {
                        is FirmwareVersionsUpdated -> {
                            val updates = it.updates
                            if (!updates.isNullOrEmpty()) {
                                startFirmwareUpdate(it.deviceId, updates)
                            }
                        }
                        else -> Unit
                    }
                }
            }.launchIn(scope)
    }

    /**
     * Installs the given updates one after another in a new coroutine; optionalUpdates true means
     * a MATTER entry stops the run with a Skipped event.
     */
    fun startFirmwareUpdate(
        deviceId: DeviceId,
        updates: List<FirmwareUpdateInfo>,
        optionalUpdates: Boolean = true
    ) {
        // Checked before the running flag, so a disabled run never sets updateRunning.
        if (AppPreferences.isDebugDisableFirmwareUpdates()) {
            logger.info("Skipped startFirmwareUpdate - disabled in prefs")
            return
        }

        // Atomic claim; the flag is cleared only in the finally block of the launched coroutine.
        if (updateRunning.getAndSet(true)) {
            logger.info("Skipped startFirmwareUpdate - update is running")
            return
        }

        scope.launch {
            try {
                val deviceStateManager = core.deviceStateProvider().getDeviceStateManager(deviceId)

                // Entries are handled in list order, and index becomes the current field of every
                // event, out of updates.size as total.
                updates.forEachIndexed { index, updateInfo ->
                    logger.debug("Awaiting firmware versions...")

                    // Waits up to 15000 ms, three times the base timeout, for the device's
                    // reported versions before each entry.
                    val currentVersions = withTimeoutOrNull(timeoutMillis * 3) {
                        deviceStateManager.observeFirmwareVersions().filterNotNull().first()
                    }

                    // Only from the second entry on; the list returned here is not used, the
                    // entries of the original list are still processed.
                    if (updates.size > 1 && index > 0) {
                        // Re-read the available updates between consecutive updates
                        withTimeoutOrNull(timeoutMillis) {
                            deviceStateManager.observeAvailableUpdates().filterNotNull().first()
                        }
                    }

                    // A timeout posts Failed and ends the whole run, so later entries are not
                    // tried.
                    if (currentVersions == null) {
                        logger.warn("Observe current firmware versions timed out")
                        postEvent(
                            newUpdateStatus(deviceId, total = updates.size, current = index).apply {
                                status = FirmwareUpdateProgress().apply {
                                    setStep(ProgressStep.CheckingFirmwareState)
                                    setFinished(true)
                                }

                                state = UpdateState.Failed
                            }
                        )

                        return@launch
                    }

                    // Takes the version of the first entry whose chipset matches; if none matches
                    // the result is null, which fails the check below unless
                    // updateInfo.currentVersion is also null.
                    val deviceCurrentVersion =
                        currentVersions.versions.values.firstOrNull { it.chipset == updateInfo.chipset }?.version

                    // A device that already moved past or away from the expected base version
                    // fails the run here, before any connection is blocked.
                    if (deviceCurrentVersion != updateInfo.currentVersion) {
                        logger.notice("Versions mismatch: deviceCurrentVersion=$deviceCurrentVersion, updateCurrentVersion=${updateInfo.currentVersion}")
                        postEvent(
                            newUpdateStatus(deviceId, total = updates.size, current = index).apply {
                                status = FirmwareUpdateProgress().apply {
                                    setStep(ProgressStep.CheckingFirmwareState)
                                    setFinished(true)
                                }
                                state = UpdateState.Failed
                            }
                        )

                        return@launch
                    }

                    // With the defaults, a MATTER entry posts Skipped and returns from the
                    // coroutine, so entries after it in the list are not processed.
                    if (optionalUpdates && updateInfo.chipset.isMatterChipset()) {
                        logger.notice("${updateInfo.chipset} firmware update is optional and skipped updateVersion=${updateInfo.updateVersion}")

                        postEvent(
                            newUpdateStatus(deviceId, total = updates.size, current = index).apply {
                                status = FirmwareUpdateProgress().apply {
                                    setStep(ProgressStep.CheckingFirmwareState)
                                    setFinished(true)
                                }
                                this.state = UpdateState.Skipped
                            }
                        )
                        return@launch
                    }

                    logger.info("Starting firmware update $index $updateInfo @ $deviceId...")

                    try {
                        // The value returned by prohibitConnections2 must be handed back to
                        // endProhibition2, which the finally below does even if the update throws.
                        val rmp = AugustBluetoothManager.getInstance2()
                            .prohibitConnections2()

                        try {
                            performFirmwareUpdate(
                                deviceId = deviceId,
                                update = updateInfo,
                                total = updates.size,
                                current = index,
                            )
                        } finally {
                            AugustBluetoothManager.getInstance2().endProhibition2(rmp)
                        }
                    } catch (t: Throwable) {
                        // Real coroutine cancellation is rethrown so the job stops; a
                        // TimeoutCancellationException is treated as an ordinary failure.
                        if (t is CancellationException && t !is TimeoutCancellationException) {
                            throw t
                        }

                        // After posting Failed the loop goes on to the next entry; failures
                        // reported inside performFirmwareUpdate as events also let the loop
                        // continue.
                        logger.error("Firmware update failed", t)
                        postEvent(
                            newUpdateStatus(deviceId, total = updates.size, current = index).apply {
                                status = FirmwareUpdateProgress().apply {
                                    setStep(ProgressStep.GettingBluetoothConnection)
                                }
                                this.state = UpdateState.Failed
                            }
                        )
                    }
                }
            } finally {
                // Cleared on every exit path, including early return@launch and cancellation.
                updateRunning.set(false)
            }
        }
    }

    /**
     * Runs one entry: fetch the image, wait for the session to be idle, connect, then stream
     * install states as events; failures end in a Failed event or a thrown exception.
     */
    private suspend fun performFirmwareUpdate(
        deviceId: DeviceId,
        update: FirmwareUpdateInfo,
        total: Int,
        current: Int,
    ) {
        // Any fetch error other than real cancellation becomes null and is reported below as
        // Failed with no step set.
        val firmwareUpdate = try {
            core.firmwareUpdateRepository().getFirmwareUpdateImage(deviceId, update.currentVersion, update.chipset)
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException) {
                throw t
            }

            null
        }

        if (firmwareUpdate == null) {
            postEvent(
                newUpdateStatus(deviceId, total, current).apply {
                    status = FirmwareUpdateProgress().apply {
                        setFinished(true)
                    }
                    state = UpdateState.Failed
                }
            )

            return
        }

        postEvent(
            newUpdateStatus(deviceId, total, current).apply {
                status = FirmwareUpdateProgress().apply {
                    setStep(ProgressStep.GettingBluetoothConnection)
                }
                state = UpdateState.NotFinished
            }
        )

        // Suspends with no timeout until the session state emits Idle; the first matching value
        // ends the wait.
        getDeviceRepository().observeSessionState(deviceId).first { it == RunState.Idle }

        // The cast throws ClassCastException if the returned connection is another type, which the
        // caller's catch reports as Failed.
        val deviceConnection = core.connectionProvider()
            .getConnectionManager(deviceId)
            .getConnection(connectionType(DeviceConnection2::class)) as DeviceConnection2

        val connectResult = deviceConnection.connect()

        if (connectResult.isSuccess) {
            postEvent(
                newUpdateStatus(deviceId, total, current).apply {
                    status = FirmwareUpdateProgress().apply {
                        setStep(ProgressStep.CheckingFirmwareState)
                    }
                    state = UpdateState.NotFinished
                }
            )

            // Kept across emissions: Installing and Finalizing events reuse the last transfer
            // fraction, while Connecting, Starting and AwaitingRetry reset it to 0.
            var progress = 0f

            deviceConnection
                .updateFirmware(firmwareUpdate, update.chipset)
                .collect { state ->
                    val isFinished = state is Finished && current == total - 1
                    // Only a Finished state on the last entry marks the event finished; for
                    // example with total 3, current 2 sets it and current 0 or 1 do not.
                    val event = newUpdateStatus(deviceId, total, current).apply {
                        status = FirmwareUpdateProgress().apply {
                            setFinished(isFinished)
                        }
                        this.state = UpdateState.NotFinished
                    }

                    when (state) {
                        is Connecting,
                        is Starting,
                        is Transferring,
                        is AwaitingRetry -> {
                            event.status.setStep(ProgressStep.TransmittingUpdate)

                            // Transferring reports a percentage, so 45 becomes 0.45.
                            progress = when (state) {
                                is Transferring -> state.progress
                                else -> 0
                            } / 100f
                        }
                        is Installing -> {
                            event.status.setStep(ProgressStep.ProgrammingFirmware)
                        }
                        is Finalizing -> {
                            event.status.setStep(ProgressStep.RefreshingFirmwareVersion)
                        }
                        is Succeeded -> {
                            event.state = UpdateState.Success
                        }
                        is Failed -> {
                            event.state = UpdateState.Failed
                        }
                        // error throws IllegalStateException, which ends collection and reaches
                        // the caller's catch as a failure.
                        AlreadyInProgress -> error("Unexpected state: $state")
                    }

                    event.status.setProgress(progress)
                    postEvent(event)
                }
        }

        // Result success and failure are exclusive, so exactly one of the two branches runs.
        if (connectResult.isFailure) {
            postEvent(
                newUpdateStatus(deviceId, total, current).apply {
                    status = FirmwareUpdateProgress().apply {
                        setStep(ProgressStep.GettingBluetoothConnection)
                        setFinished(true)
                    }
                    state = UpdateState.Failed
                }
            )
        }
    }

    /**
     * Builds the common part of each event; callers then set status and state.
     */
    private fun newUpdateStatus(
        deviceId: DeviceId,
        total: Int,
        current: Int
    ): FirmwareUpdateEvent {
        // Stores the id value of DeviceId, not the DeviceId itself.
        return FirmwareUpdateEvent().apply {
            this.deviceId = deviceId.id
            this.total = total
            this.current = current
        }
    }

    /**
     * Every event is logged before it is posted.
     */
    private fun postEvent(event: FirmwareUpdateEvent) {
        logger.info("postFirmwareUpdateEvent(): $event")
        EventBus.getDefault().post(event)
    }

    /**
     * Outcome reported in each FirmwareUpdateEvent, separate from the install states streamed by
     * the connection.
     */
    enum class UpdateState {
        NotFinished,
        NoUpdateNeeded,
        Success,
        Failed,
        Skipped,
    }

    companion object {
        /**
         * 5 seconds; the wait for firmware versions uses three times this.
         */
        private const val timeoutMillis = 5 * 1000L
        private val logger = LoggerProvider.getLogger("CompatCheckAndInstallFirmwareUpdates")

        /**
         * Written only inside the synchronized obtain.
         */
        private var instance: CompatCheckAndInstallFirmwareUpdates? = null

        /**
         * Synchronized, so concurrent first calls still build one instance; later calls return it
         * and ignore their core argument.
         */
        @JvmStatic
        @Synchronized fun obtain(core: AppComponents): CompatCheckAndInstallFirmwareUpdates {
            return instance ?: CompatCheckAndInstallFirmwareUpdates(core).also {
                instance = it
            }
        }
    }
}
