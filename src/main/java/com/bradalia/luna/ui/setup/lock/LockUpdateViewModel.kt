/*
 * Runs the firmware-update step of lock setup and reports it to the UI through LiveData. start
 * registers on the default EventBus, creates the LockConnection and launches otaSteps. otaSteps
 * runs a fixed Bluetooth sequence: a soft factory reset, a reconnect, a second reset command,
 * relay setup for Sahara locks, turning off HomeKit advertising, an optional Bluetooth toggle and
 * sync, and a clock update, and then it starts the firmware check. The check reports back as
 * FirmwareUpdateEvent objects to onFirmwareUpdateEvent, which turns them into stateLiveData and
 * progressLiveData values. Every early exit releases firmwareUpdateLock and posts
 * STATE_BLUETOOTH_CONNECTION_ERROR.
 */
package com.bradalia.luna.ui.setup.lock

import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId
import io.reactivex.disposables.CompositeDisposable
import java.util.TimeZone
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import unnamed.AppComponent
import unnamed.AppComponents
import unnamed.CompatCheckAndInstallFirmwareUpdates
import unnamed.DeviceResourceRepository
import unnamed.DeviceSyncService
import unnamed.DeviceType
import unnamed.FirmwareUpdateEvent
import unnamed.FirmwareUpdateLock
import unnamed.IoPulseSetting
import unnamed.LockCapabilitiesRepository
import unnamed.LockConnection
import unnamed.LockFactoryResetUseCase
import unnamed.LockRelays
import unnamed.LockRepository
import unnamed.LockSetupAnalytics
import unnamed.LockSetupStep
import unnamed.LogUtil
import unnamed.OperationOutcome2
import unnamed.Subscribe
import unnamed.SyncScope

/**
 * Holds one lock for the whole flow. The injected fields are filled in init, and start must run
 * before otaSteps or onCleared, because both of them use the lateinit lockConnection.
 */
class LockUpdateViewModel(
    lock: Lock
) : ViewModel() {
    /**
     * Nothing in this class reassigns it, so every step works on the Lock passed to the
     * constructor.
     */
    var lock = lock
        private set

    companion object {
        /**
         * start registers and onCleared unregisters, so onFirmwareUpdateEvent only gets events
         * between those two calls.
         */
        private val configInstance = EventBus.getDefault()
        private val logger = LogUtil.getLogger(LockUpdateViewModel::class.java)

        /**
         * The error branches of otaSteps post STATE_BLUETOOTH_CONNECTION_ERROR.
         * onFirmwareUpdateEvent posts the update, success, not-required and OTA-failed states.
         */
        enum class UpdateState {
            STATE_CHECKING_FOR_UPDATE,
            STATE_UPDATING_FW,
            STATE_UPDATE_NOT_REQUIRED,
            STATE_UPDATE_FINISHED_WITH_ERROR,
            STATE_UPDATE_FINISHED_WITH_SUCCESS,
            STATE_BLUETOOTH_CONNECTION_ERROR,
            STATE_OTA_FAILED_WITH_ERROR,
            STATE_OTA_FAILED_MODULE_NOT_REGISTERED
        }
    }

    /**
     * Set by checkFirmwareVersion and never cleared. It stops a NoUpdateNeeded event that comes
     * before this view model's own check from being shown.
     */
    private var firmwareCheckStarted = false
    /**
     * Makes sure the "firmware update started" analytics event is logged only once, on the first
     * progress event that is not finished.
     */
    private var firmwareUpdateStarted = false

    /**
     * Filled again by initializeHeaderImage each time otaSteps resets the flow.
     */
    private var _deviceResourcesLiveData = MutableLiveData<Result<DeviceResourcesResponse>>()
    val deviceResourcesLiveData: LiveData<Result<DeviceResourcesResponse>>
        get() = _deviceResourcesLiveData

    /**
     * Whole percent from 0 to 100. resetState puts it back to 0.
     */
    private var _progressLiveData = MutableLiveData<Int>(0)
    val progressLiveData: LiveData<Int>
        get() = _progressLiveData

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var deviceSyncService: DeviceSyncService

    @Inject
    lateinit var firmwareUpdateLock: FirmwareUpdateLock

    @Inject
    lateinit var factoryResetUseCase: LockFactoryResetUseCase

    @Inject
    lateinit var augustCore: AppComponents

    /**
     * Created in start. The retry helper, disableHomeKitAdvertising, otaSteps and onCleared all
     * use this same instance.
     */
    private lateinit var lockConnection: LockConnection

    /**
     * Collects the Rx subscriptions that are bridged into suspending calls. They are disposed in
     * onCleared.
     */
    private val disposables = CompositeDisposable()

    //input for analytics of setup
    private val lockSetupFlowInputV2 = CapabilitiesInput(
        deviceType = AugDeviceType.LOCK.toQueryString(),
        serialNumber = lock.serial
    )

    /**
     * Starts at STATE_CHECKING_FOR_UPDATE, and resetState returns it there before each run.
     */
    private var _stateLiveData = MutableLiveData<UpdateState>(
        UpdateState.STATE_CHECKING_FOR_UPDATE
    )
    val stateLiveData: LiveData<UpdateState>
        get() = _stateLiveData

    var lockUpdateAction = MutableLiveData<LockUpdateAction>()
        private set

    init {
        // Must run before any method touches the injected lateinit repositories and services.
        AppComponent.get().inject(this)
    }

    private fun initializeHeaderImage() {
        // Runs on Dispatchers.Default, so it has to use postValue. The Result from the repository
        // is passed on unchanged, including a failure.
        viewModelScope.launch(Dispatchers.Default) {
            val deviceResource = deviceResourceRepository
                .getDeviceResourcesCoroutine(null, lock.serial, null)

            _deviceResourcesLiveData.postValue(deviceResource)
        }
    }

    fun resetState() {
        // Uses postValue because otaSteps calls this from a Dispatchers.Default coroutine.
        _stateLiveData.postValue(UpdateState.STATE_CHECKING_FOR_UPDATE)
        _progressLiveData.postValue(0)
    }

    private fun reset() {
        resetState()
        initializeHeaderImage()
    }

    private fun checkFirmwareVersion() {
        // The analytics success is logged when the check starts, before any result is known.
        LockSetupAnalytics.logSetupOutcome(
            LockSetupStep.AGLOCKSETUPSTEPCHECKFIRMWAREVERSION,
            OperationOutcome2.SUCCESS,
            lockSetupFlowInputV2
        )
        // The outcome of the check is handled when FirmwareUpdateEvent objects reach
        // onFirmwareUpdateEvent through the bus.
        CompatCheckAndInstallFirmwareUpdates.obtain(augustCore)
            .startCheck(lock.deviceId)
        firmwareCheckStarted = true
    }

    /**
     * Returns Success(false) without connecting when the lock has no HomeKit capability or no
     * capabilities. Throws if capabilities is not a LockCapabilities.
     */
    private suspend fun disableHomeKitAdvertising(): Result<Boolean> {
        // The comparison with true turns missing capabilities or a missing homekit flag into
        // false, so the connection is skipped.
        val shouldDisableAdvertising = lock.capabilities?.homekit == true
        if (!shouldDisableAdvertising) {
            return Result.Success(false)
        }

        // wait before connecting to the lock again
        delay(3000)

        val connectionResult = getBluetoothConnectionForMaxRetries()
        if (connectionResult is Result.Failure) {
            logger.error(
                "Couldn't connect with lock to disable homekit advertising",
                connectionResult.error
            )
            return connectionResult
        }
        // Bridges the Rx call into a suspension. Both callbacks resume, so an Rx error comes back
        // as Result.Failure and is not thrown.
        val result = suspendCancellableCoroutine<Result<Boolean>> { continuation ->
            disposables.add(
                lock.disableHomeKitAdvertising().subscribe({
                    continuation.resume(Result.Success(value = it))
                }, { e ->
                    logger.error("Failed to disable homekit advertising", e)
                    continuation.resume(Result.Failure(error = e))
                })
            )
        }
        // Runs after either outcome, so the connection opened above is closed before returning.
        lockConnection.closeConnectionNow()
        return result
    }

    private suspend fun getBluetoothConnectionForMaxRetries(): Result<Lock> {
        // The first call inside the loop always overwrites this placeholder. A total failure
        // therefore returns the error from the fifth attempt.
        var error: Result<Lock> = Result.Failure(IllegalStateException())
        var retryAttempt = 0

        // There are at most 5 attempts, with a 2-second wait after each failure, including the
        // last one. Five failures cost 10 seconds of waiting plus the connect attempts themselves.
        while (retryAttempt < 5) {
            error = lockConnection.openBleConnection()
            if (error is Result.Success) {
                logger.info("Got bluetooth connection successfully")
                return error
            }

            // The smart cast makes error.error readable for the log line.
            error as Result.Failure

            logger.error("Failed to get bluetooth connection due to ${error.error}")

            retryAttempt++

            // wait before the next attempt
            delay(2000)
        }

        return error
    }

    /**
     * Each failure branch below releases firmwareUpdateLock, posts the connection error and
     * returns. The success path releases the lock just before the firmware check, so no path
     * leaves it held.
     */
    fun otaSteps() {
        viewModelScope.launch(Dispatchers.Default) {
            // Posts the initial state and 0 progress and refetches the header image, so a retry
            // after an error starts clean.
            reset()

            firmwareUpdateLock.acquire(lock.deviceId)

            logger.info("OTA steps started")

            // The flow stops here only if an exception is thrown. When capabilities is null the
            // block yields null, no reset is sent, and the flow goes on to reconnect.
            val result = runCatching {
                lock.capabilities?.let { capabilities ->
                    val factoryResetResult = factoryResetUseCase.factoryReset(
                        deviceId = DeviceId.forLock(lock.getID()),
                        capabilities = capabilities,
                        resetType = LockFactoryResetUseCase.ResetType.SOFT
                    )
                    factoryResetResult
                }
            }

            if (result.exceptionOrNull() != null) {
                logger.error("Failed to send factory reset to lock")

                firmwareUpdateLock.release(lock.deviceId)
                _stateLiveData.postValue(
                    UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                )
                return@launch
            }

            logger.info("Getting bluetooth connection again")

            // Reconnects after the soft reset, with the same 5-try limit as every other connection
            // step.
            val connectionResult = getBluetoothConnectionForMaxRetries()
            if (connectionResult is Result.Failure) {
                logger.error(
                    "Failed to get bluetooth connection " +
                            "again: ${connectionResult.error}"
                )
                firmwareUpdateLock.release(lock.deviceId)
                _stateLiveData.postValue(
                    UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                )
                return@launch
            }

            logger.info("Sending factory reset to lock")

            // Any Rx error is logged and mapped to false, which ends the flow with the connection
            // error state.
            val factoryResetSent = suspendCancellableCoroutine<Boolean> {
                disposables.add(
                    lock.sendCompleteFactoryResetToLockStepTwo().subscribe({
                        it.resume(true)
                    }, { e ->
                        logger.error(e.toString())
                        it.resume(false)
                    })
                )
            }

            if (!factoryResetSent) {
                firmwareUpdateLock.release(lock.deviceId)
                _stateLiveData.postValue(
                    UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                )
                return@launch
            }

            // Sahara locks get their IO config cleared and every relay output written again
            if (DeviceType.fromCapabilities(lockSetupFlowInputV2) == DeviceType.SAHARA) {
                logger.info("Sending sahara config to lock")

                // The lock's own Boolean is passed through, so a false reply and an Rx error both
                // end the flow.
                val clearSuccess = suspendCancellableCoroutine<Boolean> {
                    disposables.add(
                        lock.clearIoConfig(255, 2)
                            .subscribe({ cleared ->
                                it.resume(cleared)
                            }, { e ->
                                logger.error(e.toString())
                                it.resume(false)
                            })
                    )
                }

                if (!clearSuccess) {
                    firmwareUpdateLock.release(lock.deviceId)
                    _stateLiveData.postValue(UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
                    return@launch
                }

                // Relays are written one at a time, in the order indicesOf returns them. Each
                // write waits for the previous one to finish.
                val numberOfRelays = LockRelays.indicesOf(lock)
                for (relayId in numberOfRelays) {
                    // Every relay gets the same default pulse length.
                    val ioPulseLength = IoPulseSetting.IO_PULSE_DEFAULT.length
                    // indexFor gets both the relay id and the relay count, so the behaviour chosen
                    // can depend on how many relays the lock has.
                    val behaviorType = LockRelays.indexFor(relayId, numberOfRelays.size)
                    logger.debug("NumberOfRelays: ${numberOfRelays.size}, relayId: $relayId, behaviourType: $behaviorType")

                    val setIoConfigSuccess = suspendCancellableCoroutine<Boolean> {
                        disposables.add(
                            lock.setOutputConfig(
                                relayId,
                                behaviorType,
                                ioPulseLength
                            )
                                .subscribe({ configSet ->
                                    it.resume(configSet)
                                }, { e ->
                                    logger.error(e.toString())
                                    it.resume(false)
                                })
                        )
                    }

                    // The first failed relay stops the flow. Relays written before it keep their
                    // new config.
                    if (!setIoConfigSuccess) {
                        firmwareUpdateLock.release(lock.deviceId)
                        _stateLiveData.postValue(UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
                        return@launch
                    }
                }
            }

            logger.info("Disconnecting from lock")

            // Closes the connection here because disableHomeKitAdvertising waits 3 seconds and
            // then opens its own connection.
            lockConnection.closeConnectionNow()

            logger.info("Disabling HomeKit advertising")

            // A HomeKit failure is only logged. The flow goes on either way.
            when (val homekitResult = disableHomeKitAdvertising()) {
                is Result.Failure ->
                    logger.warn(
                        "Failed to disable homekit advertising",
                        homekitResult.error
                    )

                is Result.Success ->
                    if (homekitResult.value) {
                        logger.debug("Successfully disabled homekit advertising")
                    } else {
                        logger.debug("Disabled homekit advertising skipped: Homekit advertising not supported")
                    }
            }

            // When enabled, this adds about 10 seconds: 5 with the adapter off and 5 after turning
            // it back on.
            if (AppFeaturesModel.toggleBluetooth()) {
                logger.debug("Toggling bluetooth")
                toggleBle()
            }

            //Lock setup sync goes here
            if (AppFeaturesModel.getLockSetupSyncMode() == 1
                || (DeviceType.fromCapabilities(lockSetupFlowInputV2) == DeviceType.SAHARA)) {
                logger.debug("Syncing Lock Start.  Connecting with lock.")

                val connectionResultForSync = getBluetoothConnectionForMaxRetries()
                if (connectionResultForSync is Result.Failure) {
                    logger.error(
                        "Failed to get bluetooth connection: " +
                                "${connectionResultForSync.error}"
                    )
                    firmwareUpdateLock.release(lock.deviceId)
                    _stateLiveData.postValue(
                        UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                    )
                    return@launch
                }

                logger.debug("sync lock: start")
                // If the sync throws, the connection is still closed and the one-second pause
                // still runs before the flow ends with an error state.
                try {
                    // await suspends until the Rx sync finishes and rethrows its error, which the
                    // catch below turns into the error state.
                    deviceSyncService.requestSync(
                        lock.deviceId,
                        arrayOf(SyncScope.all)
                    ).await()
                } catch (e: Exception) {
                    logger.error("Failed to sync lock", e)
                    firmwareUpdateLock.release(lock.deviceId)
                    _stateLiveData.postValue(UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
                    return@launch
                } finally {
                    // always make sure connection is closed even if exception is thrown
                    logger.debug("Syncing Lock End.  Disconnecting from lock.")
                    lockConnection.closeConnectionNow()
                    // The 1-second pause comes before the next connection attempt below.
                    delay(1000)
                }
            } else {
                logger.debug("sync lock: disabled")
            }

            logger.info("Getting bluetooth connection after sync lock")

            // The clock and time-zone update below needs an open connection, and the sync path
            // closed the previous one.
            val connectionResultAfterSync = getBluetoothConnectionForMaxRetries()
            if (connectionResultAfterSync is Result.Failure) {
                logger.error(
                    "Failed to get bluetooth connection: " +
                            "${connectionResultAfterSync.error}"
                )
                firmwareUpdateLock.release(lock.deviceId)
                _stateLiveData.postValue(UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
                return@launch
            }

            try {
                // Any exception from the clock or time-zone calls ends the flow with the
                // connection error state.
                updateTimezoneAndRTC()
            } catch (e: Exception) {
                logger.error("Failed to update clock and time zone", e)
                firmwareUpdateLock.release(lock.deviceId)
                _stateLiveData.postValue(UpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
                return@launch
            }

            logger.info("connecting lock and starting OTA")

            // Released before the check starts, so the firmware check runs without this lock held.
            firmwareUpdateLock.release(lock.deviceId)

            checkFirmwareVersion()
        }
    }

    fun start() {
        // Registers before otaSteps, so the firmware events that follow checkFirmwareVersion reach
        // this instance.
        configInstance.register(this)
        lockConnection = LockConnection(lock)
        otaSteps()
    }

    private suspend fun toggleBle() {
        logger.info("OTA Delaying before disable bluetooth ")
        // The adapter is turned off for 5 seconds and stays idle 5 more seconds after being turned
        // on, 10 seconds in total.
        BluetoothAdapter.getDefaultAdapter().disable()
        delay(5000)
        logger.info("OTA Delaying before enable bluetooth ")
        BluetoothAdapter.getDefaultAdapter().enable()
        delay(5000)
        logger.info("OTA Delaying before getting bluetooth Connection ")
    }

    private suspend fun updateTimezoneAndRTC() {
        // The clock is always updated. The time-zone offsets are sent only when the capabilities
        // report rtc as true.
        lock.updateClock()
        if (lock.capabilities?.rtc == true) {
            // Offsets are fetched for the phone's current default time-zone id, then sent to the
            // lock, which is awaited.
            val newTimezoneOffsets = AugustAPIClient.getTimezoneOffsets(
                lock,
                TimeZone.getDefault().id
            ).await()
            lock.sendSetTimeZoneOffsetAndWait(newTimezoneOffsets)
        }
    }

    override fun onCleared() {
        // Disposing first drops any pending Rx callbacks before the connection closes and the bus
        // stops delivering events.
        disposables.dispose()
        lockConnection.closeConnection()
        configInstance.unregister(this)
        super.onCleared()
    }

    @Subscribe
    fun onFirmwareUpdateEvent(firmwareUpdateEvent: FirmwareUpdateEvent) {
        logger.info("Inside onFirmwareUpdateEvent")

        val progressEvent = firmwareUpdateEvent.status
        if (progressEvent.isFinished()) {
            // Runs before the state is mapped, for every finished outcome.
            lock.closeBLConnection()

            when (firmwareUpdateEvent.state) {
                CompatCheckAndInstallFirmwareUpdates.UpdateState.Success -> {
                    // success
                    LockSetupAnalytics.logSetupOutcome(
                        LockSetupStep.AGLOCKSETUPSTEPSHOWLOCKOTACOMPLETE,
                        OperationOutcome2.SUCCESS,
                        lockSetupFlowInputV2
                    )
                    _stateLiveData.postValue(
                        UpdateState.STATE_UPDATE_FINISHED_WITH_SUCCESS
                    )
                    logger.info("OTA Completed with Success")
                }

                CompatCheckAndInstallFirmwareUpdates.UpdateState.NoUpdateNeeded -> {
                    // Analytics is logged as a success either way. Only posting the state depends
                    // on firmwareCheckStarted.
                    LockSetupAnalytics.logSetupOutcome(
                        LockSetupStep.AGLOCKSETUPSTEPSHOWLOCKOTACOMPLETE,
                        OperationOutcome2.SUCCESS,
                        lockSetupFlowInputV2
                    )
                    // only report it once this view model has started the firmware check
                    if (firmwareCheckStarted) {
                        logger.info("OTA Not required")
                        _stateLiveData.postValue(
                            UpdateState.STATE_UPDATE_NOT_REQUIRED
                        )
                    }
                }

                // An explicit Failed result becomes STATE_OTA_FAILED_WITH_ERROR, and no retry is
                // started.
                CompatCheckAndInstallFirmwareUpdates.UpdateState.Failed -> {
                    LockSetupAnalytics.logSetupOutcome(
                        LockSetupStep.AGLOCKSETUPSTEPSHOWLOCKOTACOMPLETE,
                        OperationOutcome2.FAILED,
                        lockSetupFlowInputV2
                    )
                    // there was an error
                    _stateLiveData.postValue(
                        UpdateState.STATE_OTA_FAILED_WITH_ERROR
                    )
                }

                else -> {
                    // Any other finished state logs a failure and starts a new check. The check
                    // repeats each time it ends in one of these states.
                    LockSetupAnalytics.logSetupOutcome(
                        LockSetupStep.AGLOCKSETUPSTEPSHOWLOCKOTACOMPLETE,
                        OperationOutcome2.FAILED,
                        lockSetupFlowInputV2
                    )
                    logger.warn("check and install firmware update did not complete successfully")
                    viewModelScope.launch(Dispatchers.Default) {
                        checkFirmwareVersion()
                    }
                }
            }
        } else {
            if (!firmwareUpdateStarted) {
                LockSetupAnalytics.logSetupOutcome(
                    LockSetupStep.AGLOCKSETUPFIRMWAREUPDATESTARTED,
                    OperationOutcome2.SUCCESS,
                    lockSetupFlowInputV2
                )
                firmwareUpdateStarted = true
            }
            // update progress of the firmware update
            _stateLiveData.postValue(UpdateState.STATE_UPDATING_FW)
            // The fraction is scaled and rounded down: a progress of 0.437 gives 43.7, and floor
            // makes it 43.
            var percent = progressEvent.getProgress().times(100).let { floor(it).toInt() }
            _progressLiveData.postValue(_progressLiveData.value)
            _progressLiveData.postValue(percent)
            logger.info("OTA progress started and is currently: ${_progressLiveData.value.toString()}")
        }
    }
}
