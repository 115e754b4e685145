/*
 * Drives the screen that connects a device to a Matter fabric by moving a single
 * MatterConnectViewState through statuses such as Idle, ReadyToConnect, ConnectionStarted,
 * CheckingResult, Connected, NotConnected and Failure. Every status change is written back into
 * the SavedStateHandle under one key, and viewStateFlow exposes those writes to the UI. Entry
 * points launch coroutines that query the device module or the enrollment use case, hold a spinner
 * for at least a second, and then store the outcome. showMatterApps and reenterDiscoveryMode lead
 * to the ReadyToConnect list of commissioning apps. checkStatus and onCommissioningResult read
 * back whether pairing succeeded.
 */
package com.bradalia.luna.ui.settings.matter.setup.connect

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectViewState.Status
import com.tallevo.device.communication.command.ExtModuleCommand
import com.tallevo.device.communication.command.GetMatterFabricInfoCommand
import com.tallevo.device.core.model.DeviceId
import com.google.android.gms.home.matter.commissioning.CommissioningResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.DeviceConnectionService
import unnamed.EnrollmentUseCase
import unnamed.ExtModuleMode
import unnamed.LunaLoggerFactory
import unnamed.AppComponent
import unnamed.PairingError
import unnamed.getSeamlessConnectionOf
import unnamed.launchViewStateLogger
import androidx.core.graphics.drawable.toBitmap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Each method reads the current state and writes a copy while holding a lock on
 * firmwareUpdateLock. This keeps each read-copy-write step atomic with respect to the other
 * methods, so concurrent coroutines do not lose each other's fields.
 */
@Stable
class MatterConnectViewModel(
    private val deviceId: DeviceId,
    private val savedStateHandle: SavedStateHandle,
    private val context: Context,
    private val matterEnrollmentUseCase: EnrollmentUseCase,
    private val deviceConnectionService: DeviceConnectionService
) : ViewModel() {

    /**
     * This flow is backed by the SavedStateHandle key "MatterConnectViewModel", so every
     * savedStateHandle.set under that key is published here. The value also survives process
     * recreation. It starts as Idle when nothing is saved.
     */
    private val firmwareUpdateLock = savedStateHandle.getStateFlow("MatterConnectViewModel", MatterConnectViewState(Status.Idle))

    val viewState: MatterConnectViewState get() = firmwareUpdateLock.value
    val viewStateFlow: StateFlow<MatterConnectViewState> get() = firmwareUpdateLock

    init {
        launchViewStateLogger(firmwareUpdateLock, logger)
    }

    /**
     * A check runs only after ConnectionStarted, Failure or NotConnected, or when force is true.
     * In those cases the status is first set to CheckingResult. The coroutine then asks the module
     * for its status, where UNJOINED ends the check as NotConnected. Otherwise it reads the fabric
     * table: a count above zero gives Connected, zero gives NotConnected, and any failed call
     * gives Failure(UNABLE_TO_CHECK_MATTER_CONNECTION).
     */
    fun checkStatus(force: Boolean = false) {
        var shouldCheck = false

        synchronized(firmwareUpdateLock) {
            val state = firmwareUpdateLock.value
            val currentStatus = state.status

            // Only check after a connection attempt, a failure or a missing connection, unless forced.
            val checkAllowed = currentStatus is Status.ConnectionStarted ||
                currentStatus is Status.Failure ||
                currentStatus == Status.NotConnected

            if (force || checkAllowed) {
                shouldCheck = true
                // This is set inside the lock, so a second checkStatus call arriving right after
                // sees CheckingResult. That call is then refused unless forced.
                savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.CheckingResult))
            } else {
                // There's no other work to do, so return
                return
            }
        }

        viewModelScope.launch {
            try {
                val deviceCommander = deviceConnectionService.getSeamlessConnectionOf(
                    deviceId = deviceId
                )

                if (shouldCheck) {
                    logger.debug("Checking Matter app connection result...")

                    // Keep the spinner up for at least a second.
                    val minSleepDuration = 1.seconds.inWholeMilliseconds
                    val getStatusStartTime = System.currentTimeMillis()

                    val getStatusAttempt = deviceCommander.send(3) {
                        ExtModuleCommand(ExtModuleCommand.ExtModuleAction.GetStatus)
                    }

                    val getStatusDuration = System.currentTimeMillis() - getStatusStartTime

                    // The wait pads the call up to one second. For example, a 300 ms call delays
                    // another 700 ms. A 1500 ms call gives delay(-500), which returns at once.
                    if (getStatusDuration > Duration.ZERO.inWholeMilliseconds) {
                        delay(timeMillis = minSleepDuration - getStatusDuration)
                    }

                    if (getStatusAttempt.isFailure) {
                        logger.verboseWithThrowable(getStatusAttempt.cause!!, "Can't get module status")
                        synchronized(firmwareUpdateLock) {
                            val latestState = firmwareUpdateLock.value
                            savedStateHandle.set("MatterConnectViewModel", latestState.copy(status = Status.Failure(PairingError.UNABLE_TO_CHECK_MATTER_CONNECTION)))
                        }
                        return@launch
                    }

                    // Check the status from the notification result.
                    if (getStatusAttempt.isSuccess && getStatusAttempt.value!!.moduleStatus == ExtModuleMode.UNJOINED) {
                        synchronized(firmwareUpdateLock) {
                            val latestState = firmwareUpdateLock.value
                            savedStateHandle.set("MatterConnectViewModel", latestState.copy(status = Status.NotConnected))
                        }
                        return@launch
                    }
                }

                logger.debug("Checking fabric availability...")

                val getFabricAttempt = deviceCommander.execute(
                    GetMatterFabricInfoCommand(
                        dataType = GetMatterFabricInfoCommand.DataType.TableInfo,
                    )
                )

                if (getFabricAttempt.isSuccess) {
                    // If we have a fabric, we know we're connected.
                    if (getFabricAttempt.value!!.data.fabricCount > 0) {
                        synchronized(firmwareUpdateLock) {
                            val latestState = firmwareUpdateLock.value
                            savedStateHandle.set("MatterConnectViewModel", latestState.copy(status = Status.Connected))
                        }
                    } else {
                        // Don't overwrite the Idle status in this scenario.
                        synchronized(firmwareUpdateLock) {
                            val latestState = firmwareUpdateLock.value
                            if (latestState.status != Status.Idle) {
                                savedStateHandle.set("MatterConnectViewModel", latestState.copy(status = Status.NotConnected))
                            }
                        }
                    }
                }

                if (getFabricAttempt.isFailure) {
                    logger.verboseWithThrowable(getFabricAttempt.cause!!, "Can't get matter fabrics")
                    synchronized(firmwareUpdateLock) {
                        val latestState = firmwareUpdateLock.value
                        savedStateHandle.set("MatterConnectViewModel", latestState.copy(status = Status.Failure(PairingError.UNABLE_TO_CHECK_MATTER_CONNECTION)))
                    }
                }
            } finally {
                // This runs in finally, so the device refresh is requested whether the check
                // connected, failed, or threw.
                matterEnrollmentUseCase.requestDeviceRefresh(deviceId)
            }
        }
    }

    /**
     * This returns to Idle only from ReadyToConnect. Any other status is left unchanged.
     */
    fun cancelReadyToConnect() = synchronized(firmwareUpdateLock) {
        val state = firmwareUpdateLock.value
        if (state.status is Status.ReadyToConnect) {
            savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.Idle))
        }
    }

    /**
     * This sets the status unconditionally. ConnectionStarted is one of the states that lets a
     * later checkStatus call proceed.
     */
    fun markConnectionStarted() = synchronized(firmwareUpdateLock) {
        val state = firmwareUpdateLock.value
        savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.ConnectionStarted))
    }

    fun doNothing() { }

    /**
     * The result counts as Connected only when deviceIds holds a first element that is not null. A
     * null or empty list leaves the status as it was. A device refresh is requested in both cases.
     */
    fun onCommissioningResult(result: CommissioningResult) {
        logger.debug("Commissioning result: deviceName=${result.deviceName}, deviceIds=${result.deviceIds}")

        result.deviceIds?.firstOrNull()?.let {
            synchronized(firmwareUpdateLock) {
                val state = firmwareUpdateLock.value
                savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.Connected))
            }
        }

        matterEnrollmentUseCase.requestDeviceRefresh(deviceId)
    }

    /**
     * The list holds activities that answer the Matter commissioning intent with the default
     * category. Below API level 27 it returns an empty list. Icons are rendered as square bitmaps
     * of the dimen_xxl size. The Google Home package sorts first, because descending order on
     * Boolean puts true ahead of false, and the rest follow by label. For example, labels "Zeta",
     * "Alpha" and Google Home sort as Google Home, Alpha, Zeta.
     */
    private fun buildMatterAppList(): List<MatterAppData> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            val packageManager = context.packageManager
            val resolveInfos = packageManager.queryIntentActivities(
                Intent("com.google.android.gms.home.matter.ACTION_COMMISSION_DEVICE"),
                PackageManager.MATCH_DEFAULT_ONLY
            )
            val iconSize = context.resources.getDimensionPixelSize(R.dimen.dimen_xxl)
            return resolveInfos.map {
                MatterAppData(
                    label = it.activityInfo.loadLabel(packageManager).toString(),
                    icon = it.activityInfo.loadIcon(packageManager).toBitmap(iconSize, iconSize),
                    packageName = it.activityInfo.packageName,
                    isGoogleHome = it.activityInfo.packageName == "com.google.android.apps.chromecast.app"
                )
            }.sortedWith(
                compareByDescending<MatterAppData> {
                        it.isGoogleHome
                    }.thenBy {
                        it.label
                    }
            )
        } else {
            return listOf()
        }
    }

    /**
     * The app list is built outside the lock, because querying the package manager and loading
     * icons can be slow. Only the state write is guarded.
     */
    private fun updateReadyToConnect() {
        // Populate the set of apps that can handle Matter commissioning.
        val apps = buildMatterAppList()

        synchronized(firmwareUpdateLock) {
            val state = firmwareUpdateLock.value
            savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.ReadyToConnect(apps)))
        }
    }

    /**
     * Status shows EnablingDiscovery while startEnrollment runs, with the same one-second minimum
     * as checkStatus. On success, status returns to Idle, discoveryEnabledAt is stamped with the
     * current time, and onSuccess runs. On failure, status becomes
     * Failure(UNABLE_TO_ENABLE_DISCOVERY). A failure without a cause is logged with a substitute
     * IllegalStateException.
     */
    fun reenterDiscoveryMode(onSuccess: () -> Unit = {}) {
        synchronized(firmwareUpdateLock) {
            val state = firmwareUpdateLock.value
            savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.EnablingDiscovery))
        }

        viewModelScope.launch {
            val minSleepDuration = 1.seconds.inWholeMilliseconds
            val startTime = System.currentTimeMillis()

            val getStatusAttempt = matterEnrollmentUseCase.startEnrollment(
                deviceId = deviceId
            )

            val getStatusDuration = System.currentTimeMillis() - startTime

            if (getStatusDuration > Duration.ZERO.inWholeMilliseconds) {
                delay(timeMillis = minSleepDuration - getStatusDuration)
            }

            if (getStatusAttempt.isSuccess) {
                synchronized(firmwareUpdateLock) {
                    val state = firmwareUpdateLock.value
                    savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.Idle, discoveryEnabledAt = System.currentTimeMillis()))
                }
                onSuccess()
            }

            if (getStatusAttempt.isFailure) {
                logger.warnWithThrowable(getStatusAttempt.cause ?: IllegalStateException("failure without cause"), "Can't reenter Matter device discovery")
                synchronized(firmwareUpdateLock) {
                    val state = firmwareUpdateLock.value
                    savedStateHandle.set("MatterConnectViewModel", state.copy(status = Status.Failure(PairingError.UNABLE_TO_ENABLE_DISCOVERY)))
                }
            }
        }
    }

    /**
     * Each handled error maps to a retry. Discovery problems and a missing Matter connection
     * re-enter discovery mode, and a failed check runs checkStatus again without force. The
     * current status is Failure after a failed check, so that retry is allowed. Any other
     * PairingError reaches the else branch, which throws.
     */
    fun handlePairingError(error: PairingError) {
        when(error) {
            PairingError.UNABLE_TO_ENABLE_DISCOVERY -> reenterDiscoveryMode()
            PairingError.UNABLE_TO_CHECK_MATTER_CONNECTION -> checkStatus()
            PairingError.NOT_CONNECTED_TO_MATTER -> reenterDiscoveryMode()
            else -> error("Unhandled error: $error")
        }
    }

    /**
     * The age of discovery mode is measured from discoveryEnabledAt, or from createdAt when
     * discovery was never re-enabled. For example, if 6 minutes have passed, 360000 exceeds
     * 300000. Discovery is then re-entered, and the app list appears only if that succeeds.
     * Otherwise the list is shown straight away.
     */
    fun showMatterApps() {
        val onReady = { updateReadyToConnect() }

        // Re-enter discovery mode when it was last enabled more than five minutes ago.
        val lastUpdated = viewState.discoveryEnabledAt ?: viewState.createdAt
        if (System.currentTimeMillis() - lastUpdated > 300000L) {
            reenterDiscoveryMode(onReady)
            return
        }

        viewModelScope.launch {
            onReady()
        }
    }

    /**
     * The dependency graph builds this. It supplies context, the use case and the connection
     * service, while the caller passes deviceId and the handle.
     */
    interface AssistedFactory {
        fun create(
            deviceId: DeviceId,
            savedStateHandle: SavedStateHandle
        ): MatterConnectViewModel
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("MatterConnectViewModel")
    }

    /**
     * This is built on AbstractSavedStateViewModelFactory with null default arguments. The handle
     * it passes to create is tied to savedStateRegistryOwner, so the stored view state is restored
     * for that owner. Any modelClass requested gets a MatterConnectViewModel through the unchecked
     * cast.
     */
    class Factory(
        private val deviceId: DeviceId,
        private val assistedFactory: AssistedFactory = AppComponent.get().matterConnectViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(
                deviceId = deviceId,
                savedStateHandle = handle,
            ) as T
        }
    }

}
