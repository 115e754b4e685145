/*
 * Drives a Wi-Fi provisioning wizard as a state machine: the UI passes the step it just finished
 * to submitStepResult, and the ViewModel publishes the next WifiSetupStep through stepState as an
 * OperationResult event. Each step's action, error or confirmation flag decides what comes next,
 * along a main path of permission check, credentials, sending credentials, waiting for the device,
 * signal test and finish, with side paths for errors, cancelling and factory reset. Quitting from
 * an error, or after a factory reset, runs handleRemoveBridge on the injected dispatcher. Success
 * milestones are logged through a WifiMetricsDelegate that is built in a coroutine started at
 * construction.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiConfigurationError
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ApprovalResult
import unnamed.BridgeRepository
import unnamed.BridgeType
import unnamed.DeviceResourceRepository
import unnamed.DoorbellRepository
import unnamed.ErrorAction
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ProductType2
import unnamed.ProvisionEvent
import unnamed.SetupFailureReason2
import unnamed.WifiMetricsDelegate
import unnamed.WifiSetupLogger

class WifiProvisionViewModel(
    application: Application,
    val connectedDevice: ConnectedDevice,
    private val workFlowType: BridgeType,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val dispatcher: CoroutineDispatcher,
    val lockRepository: LockRepository,
    val bridgeRepository: BridgeRepository,
    val doorbellRepository: DoorbellRepository,
) : AndroidViewModel(application) {
    companion object {
        val LOGGER: Logger4 = LoggerProvider.getLogger(WifiProvisionViewModel::class.java)
    }

    /**
     * Single source of wizard state, exposed read-only through stepState. Synchronous handlers
     * write it with setValue, which LiveData allows only on the main thread, while the coroutine
     * paths use postValue. Before any step is submitted it holds a 0% initialization progress.
     */
    private var _stepState = MutableLiveData<OperationResult<WifiSetupStep>?>(
        OperationResult.Progress.newInitializationProgressPercentage(0f)
    )

    val stepState: LiveData<OperationResult<WifiSetupStep>?>
        get() = _stepState

    /**
     * The delegate is assigned inside a coroutine, so it exists only once that coroutine has run,
     * not when the constructor returns.
     */
    init {
        initializeForMetrics()

    }


    //Following lateinit value will always be initialized
    @SuppressLint("LateinitUsage")
    private lateinit var wifiMetricsDelegate: WifiMetricsDelegate

    /**
     * Handles the user's choice after credentials were accepted. TEST_SIGNAL moves on to the
     * signal test, RESTART_PROVISION starts over at the permission check, and QUIT cancels. SKIP
     * logs a success step and then finishes. A null action emits nothing, so stepState keeps its
     * current value.
     */
    fun handleAwaitDeviceOnline(step: WifiSetupStep.AwaitDeviceOnline) {
        when (step.action) {
            ProvisionEvent.TEST_SIGNAL -> {
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.TestSignalStrength(step.connectedDevice)
                )
            }
            ProvisionEvent.RESTART_PROVISION -> {
                requestPermissionCheck(step.connectedDevice)
            }
            ProvisionEvent.QUIT -> {
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.Canceled
                )
            }
            ProvisionEvent.SKIP -> {
                // Uses the ViewModel's connectedDevice for the product type, not the one carried
                // by the step.
                sendKibanaLog(WifiSetupLogger.SetupStep.SuccessStep, connectedDevice.type)

                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.SetResultFinished
                )
            }
            null -> {
                //do nothing
            }
        }
    }

    /**
     * Maps a numeric failure code to an ErrorState for the UI, keeping the device and SSID so that
     * a retry or a message can refer to them.
     */
    private fun handleSendCredentialError(error: Int, connectedDevice: ConnectedDevice, networkSSID: String) {
        // error is used as an ordinal into SetupFailureReason2.values(), so it must lie between 0
        // and values().size - 1. Any other value throws ArrayIndexOutOfBoundsException.
        when (SetupFailureReason2.values()[error]) {
            SetupFailureReason2.INCORRECT_CREDENTIALS -> {
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.ErrorState(
                        connectedDevice,
                        errorCondition = WifiConfigurationError.FAILED_WRONG_WIFI_PASSWORD,
                        networkSSID = networkSSID
                    )
                )
            }

            //Not supported cases
            SetupFailureReason2.DISCOVERY_FAILED,
            SetupFailureReason2.STATE_SAVE_FAILED,
            SetupFailureReason2.UNKNOWN_FAILURE,
            SetupFailureReason2.COMMUNICATION_CONNECTION_FAILED,
            SetupFailureReason2.COMMUNICATION_CONNECTION_UNAVAILABLE,
            SetupFailureReason2.COMMUNICATIONS_BROKE_DOWN,
            SetupFailureReason2.COMMUNICATION_DISCONNECTION_FAILED,
            SetupFailureReason2.STATE_RESTORATION_FAILED -> {
                // Eight different failure reasons all reach the UI as the same generic unknown
                // error.
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.ErrorState(
                        connectedDevice,
                        errorCondition = WifiConfigurationError.FAILED_UNKNOWN_ERROR,
                        networkSSID = networkSSID
                    )
                )
            }
            SetupFailureReason2.BRIDGE_OVERRIDE_SETUP -> {
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.ErrorState(
                        connectedDevice,
                        errorCondition = WifiConfigurationError.FAILED_BRIDGE_OVERRIDE_SETUP,
                        networkSSID = networkSSID
                    )
                )

            }
            SetupFailureReason2.BRIDGE_ALREADY_SETUP -> {
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.ErrorState(
                        connectedDevice,
                        errorCondition = WifiConfigurationError.FAILED_BRIDGE_ALREADY_SETUP,
                        networkSSID = networkSSID
                    )
                )
            }
        }
    }

    /**
     * RETRY restarts the whole flow at the permission check rather than resending credentials.
     * QUIT removes any bridge in the background, and the resulting Canceled arrives later through
     * postValue.
     */
    private fun handleGeneralError(state: WifiSetupStep.ErrorState) {
        when(state.action) {
            ErrorAction.RETRY -> {
                requestPermissionCheck(state.connectedDevice)
            }
            ErrorAction.QUIT -> {
                viewModelScope.launch(dispatcher) {
                    handleRemoveBridge()
                }
            }
            null -> {
               //should always specify
            }
        }
    }

    /**
     * Only APPROVED advances to credential entry, built from the device carried in the check. QUIT
     * and null emit nothing here.
     */
    private fun handleCheckPermissions(permissionCheck: WifiSetupStep.CheckPermissions) {

        when (permissionCheck.action) {
            ApprovalResult.APPROVED -> {
                _stepState.value = OperationResult.Success.newEventSuccess(
                        WifiSetupStep.GetCredentials(
                                connectedDevice = permissionCheck.connectedDevice
                        )
                )
            }
            ApprovalResult.QUIT -> {
                //do nothing
            }
            null -> {
               //do nothing
            }
        }
    }

    /**
     * Every branch ends by posting Canceled: no lock found, lock without a bridge, and bridge
     * disconnect either succeeding or failing. The only difference between them is what gets
     * logged. The lock is looked up by the ViewModel's connectedDevice.address, not by a device
     * taken from the step.
     */
    private suspend fun handleRemoveBridge() {
        LOGGER.debug("User click exit button, check bridge registered or not")
        lockRepository.loadLockById(connectedDevice.address)?.let {
            if (!it.hasBridge()) {
                _stepState.postValue(
                    OperationResult.Success.newEventSuccess(
                        WifiSetupStep.Canceled
                    )
                )
            } else {
                LOGGER.debug("lock has bridge, delete start")
                // The bridge id is read from the loaded lock, and this branch is reached only when
                // hasBridge() is true.
                when (val result = bridgeRepository.disconnectBridgeAndUpdate(
                    it,
                    it.bridge.id
                )) {
                    is Result.Success -> {
                        LOGGER.debug("delete success")
                        _stepState.postValue(
                            OperationResult.Success.newEventSuccess(
                                WifiSetupStep.Canceled
                            )
                        )
                    }
                    is Result.Failure -> {
                        // A failed disconnect is logged but not shown to the user, since the
                        // wizard still cancels.
                        LOGGER.error("delete fail ${result.error}")
                        _stepState.postValue(
                            OperationResult.Success.newEventSuccess(
                                WifiSetupStep.Canceled
                            )
                        )
                    }
                }

            }
        } ?: run {
            LOGGER.error("Not found lock")
            _stepState.postValue(
                OperationResult.Success.newEventSuccess(
                    WifiSetupStep.Canceled
                )
            )
        }

    }
    /**
     * Called from init, so each ViewModel instance builds one delegate from the three repositories
     * and the device's type and id, and then initializes it on the dispatcher.
     */
    fun initializeForMetrics() {
        viewModelScope.launch(dispatcher) {
            wifiMetricsDelegate = WifiMetricsDelegate(
                lockRepository,
                bridgeRepository,
                doorbellRepository,
                connectedDevice.type,
                connectedDevice.id
            )
            wifiMetricsDelegate.initialize()
        }
    }
    /**
     * isEmbedded is always true for restarts triggered from this ViewModel.
     */
    private fun requestPermissionCheck(connectedDevice: ConnectedDevice) {
        _stepState.value = OperationResult.Success.newEventSuccess(
            WifiSetupStep.CheckPermissions(
                connectedDevice,
                isEmbedded = true
            )
        )
    }
    /**
     * Runs on the dispatcher and reads wifiMetricsDelegate, so it depends on the assignment made
     * in initializeForMetrics having already happened.
     */
    fun sendKibanaLog(
        wifiSetupLog: WifiSetupLogger.SetupStep,
        deviceType: ProductType2
    ) {
        viewModelScope.launch(dispatcher) {
            wifiMetricsDelegate.sendLog(
                wifiSetupLog = wifiSetupLog,
                productType = deviceType
            )
        }
    }
    /**
     * Entry point for the UI. It must be called on the main thread, because most branches set
     * _stepState.value directly. Branches that emit nothing leave stepState unchanged.
     */
    fun submitStepResult(currentStep: WifiSetupStep) {
        when(currentStep) {
            is WifiSetupStep.CheckPermissions-> {
                handleCheckPermissions(currentStep)
            }
            is WifiSetupStep.GetCredentials -> {
                currentStep.run {
                    // Inside run, error, networkSSID and password are the step's own properties.
                    // Credentials are sent only when there is no error and an SSID is present;
                    // otherwise nothing is emitted.
                    if (error == null && networkSSID != null) {
                        _stepState.value = (OperationResult.Success.newEventSuccess(
                            WifiSetupStep.SendCredential(
                                connectedDevice = connectedDevice ,
                                networkSSID = networkSSID,
                                password = password
                            )
                        ))
                    }
                }
            }
            is WifiSetupStep.SendCredential -> {
                currentStep.run {
                    // A non-null error code sends the flow to the failure mapping. A null code
                    // means the device accepted the credentials, so the next step waits for it to
                    // come online.
                    if (error != null) {
                        handleSendCredentialError(
                            error,
                            connectedDevice,
                            networkSSID
                        )
                    } else {
                        _stepState.value = (OperationResult.Success.newEventSuccess(
                            WifiSetupStep.AwaitDeviceOnline(
                                connectedDevice
                            )
                        ))
                    }
                }
            }
            is WifiSetupStep.Cancel -> {
                // A cancel tap first asks for confirmation, carrying the step to return to and
                // confirmed = false.
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.CancellationRequested(
                        currentStep.step,
                        confirmed = false
                    )
                )
            }
            is WifiSetupStep.CancellationRequested-> {
                // Only a confirmed request ends the wizard. An unconfirmed one emits nothing,
                // which leaves the UI to resume the step it holds.
                if (currentStep.confirmed) {
                    //cancel request accepted!
                    _stepState.value = OperationResult.Success.newEventSuccess(
                        WifiSetupStep.Canceled
                    )
                }
            }
            is WifiSetupStep.AwaitDeviceOnline -> {
                handleAwaitDeviceOnline(currentStep)
            }
            is WifiSetupStep.TestSignalStrength -> {
                // The success step is logged on entry to this branch for every workflow type.
                sendKibanaLog(
                    WifiSetupLogger.SetupStep.SuccessStep,
                    connectedDevice.type
                )

                // Only BRIDGE_SET_UP and TITAN_CONNECT move on to SetResultFinished. Any other
                // workflow type only logs and emits nothing.
                when (workFlowType) {
                    BridgeType.BRIDGE_SET_UP,
                    BridgeType.TITAN_CONNECT -> {
                        _stepState.value = OperationResult.Success.newEventSuccess(
                            WifiSetupStep.SetResultFinished
                        )
                    }
                }
            }
            is WifiSetupStep.ErrorState -> {
                handleGeneralError(currentStep)
            }
            is WifiSetupStep.SetResultFinished -> {
                // Re-emits the finished step so that observers receive it again as an event.
                _stepState.value = OperationResult.Success.newEventSuccess(
                    WifiSetupStep.SetResultFinished
                )
            }
            is WifiSetupStep.FactoryResetBridge ->{
                // As with cancelling, a factory reset first asks for confirmation, with confirmed
                // = false.
                _stepState.value = OperationResult.Success.newEventSuccess(
                        WifiSetupStep.FactoryResetRequested(
                                currentStep.step,
                                confirmed = false
                        )
                )
            }
            is WifiSetupStep.FactoryReseted ->{
                // Once the reset is done, the bridge is removed from the user's account in the
                // background and the flow ends with Canceled, reusing the same path as quitting
                // from an error.
                viewModelScope.launch(dispatcher) {
                    //Call api to remove bridge from user, then finish
                    handleRemoveBridge()
                }
            }
            else -> {
                //handled previous steps , no more action needed
            }
        }
    }
}
