/*
 * Runs the screen that waits for a freshly provisioned device to reach its server, and reports
 * everything through one LiveData of OperationResult<ViewState> that the view observes. Building
 * the model starts the wait at once, and the result is posted as Connected or AwaitFailed. The
 * view then calls skipStep, sendTestSignal, tryAgain or showGetHelp. The first three write an
 * action onto the shared AwaitDeviceOnline step before posting a next-step state, so whoever
 * handles that state can read the event from the step. retryAwaiting records that a retry
 * happened, which changes what tryAgain does for VENUS devices.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.AppLoggerFactory
import unnamed.BridgeRepository
import unnamed.DeviceComponentFactory
import unnamed.LockRepository
import unnamed.ProductType2
import unnamed.ProvisionEvent

class AwaitDeviceOnlineViewModel(
    val lockRepository: LockRepository,
    val bridgeRepository: BridgeRepository,
    private val awaitOnlineStep: WifiSetupStep.AwaitDeviceOnline,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Each value travels inside OperationResult.Success; both NextStep states hand back the same
     * step object whose action was set just before posting.
     */
    sealed class ViewState {
        data class AwaitFailed(val deviceType: ProductType2) : ViewState()
        object Waiting : ViewState()
        object Connected : ViewState()

        data class GetHelpViewState(val deviceType: ProductType2) : ViewState()

        data class NextStepAfterFailure(
            val setupStep: WifiSetupStep
        ) : ViewState()

        data class NextStepAfterSuccess(
            val setupStep: WifiSetupStep
        ) : ViewState()
    }

    private val connectedDevice = awaitOnlineStep.connectedDevice

    /**
     * Only retryAwaiting sets this and nothing clears it, so after one retry every later tryAgain
     * on a VENUS device takes the bridge-removal path.
     */
    private var retryAttempted = false
    private var state = MutableLiveData<OperationResult<ViewState>>()

    init {
        startAwaitingStep()
    }

    fun getState(): LiveData<OperationResult<ViewState>> = state

    fun skipStep() {
        // The action goes onto the shared step before posting, so the receiver of
        // NextStepAfterSuccess can read SKIP from it.
        awaitOnlineStep.action = ProvisionEvent.SKIP
        state.postValue(
            OperationResult.Success.of(
                ViewState.NextStepAfterSuccess(awaitOnlineStep)
            )
        )
    }

    fun startAwaitingStep() {
        // Ignore the request while a previous await is still in progress
        if (state.value is OperationResult.Progress) {
            LOGGER.warn("user have been start awaiting step, not allow repeat start")
            return
        }
        // This uses value rather than postValue so the Progress guard above sees it at once. That
        // requires calling this method on the main thread, as LiveData.setValue does.
        state.value = OperationResult.Progress.newProgress(0f)

        viewModelScope.launch(dispatcher) {
            val connectionMonitor = DeviceComponentFactory()
            val connectedSuccessfully =
                connectionMonitor.createDeviceSession(
                    connectionMonitor.toDeviceInfo(connectedDevice, connectedDevice.address)
                ).waitForServerConnection(0)
            // Both outcomes are posted as Success. Replacing Progress is also what lets
            // startAwaitingStep run again.
            if (connectedSuccessfully) {
                state.postValue(OperationResult.Success.of(ViewState.Connected))
            } else {
                state.postValue(OperationResult.Success.of(ViewState.AwaitFailed(connectedDevice.type)))
            }
        }
    }

    fun sendTestSignal() {
        awaitOnlineStep.action = ProvisionEvent.TEST_SIGNAL
        state.postValue(
            OperationResult.Success.of(
                ViewState.NextStepAfterSuccess(awaitOnlineStep)
            )
        )
    }

    fun tryAgain() {
        // This is a when statement, so any device type not listed here leaves the state unchanged.
        when (connectedDevice.type) {
            ProductType2.VENUS -> tryAgainForVenus()

            ProductType2.LOCK, ProductType2.DOORBELL -> {
                // LOCK and DOORBELL restart provisioning straight away, with no retry flag check
                // and no bridge cleanup.
                awaitOnlineStep.action = ProvisionEvent.RESTART_PROVISION
                state.postValue(
                    OperationResult.Success.of(
                        ViewState.NextStepAfterFailure(awaitOnlineStep)
                    )
                )
            }
        }
    }

    // After a failed retry, removes the lock's bridge before restarting provisioning
    fun tryAgainForVenus() {
        if (retryAttempted) {
            awaitOnlineStep.action = ProvisionEvent.RESTART_PROVISION
            viewModelScope.launch(dispatcher) {
                LOGGER.info("retry send credential three times still fail, so delete bridge")
                // The lock is looked up by the connected device's address. A missing lock ends the
                // coroutine with a Failure state.
                val lock = lockRepository.loadLockById(connectedDevice.address)
                    ?: run {
                        LOGGER.error("Not found lock")
                        state.postValue(OperationResult.Failure.of("lock not found"))
                        return@launch
                    }
                if (!lock.hasBridge()) {
                    LOGGER.warn("lock ${lock.id} has not bridge")
                    state.postValue(
                        OperationResult.Success.of(
                            ViewState.NextStepAfterFailure(awaitOnlineStep)
                        )
                    )
                    return@launch
                }
                LOGGER.info("lock has bridge, delete start")
                // Only a successful disconnect moves on to NextStepAfterFailure. A failed one
                // posts Failure with the error message and stays on this step.
                when (val result = bridgeRepository.disconnectBridgeAndUpdate(lock, lock.bridge.id)) {
                    is Result.Success -> {
                        LOGGER.info("delete success")
                        state.postValue(
                            OperationResult.Success.of(
                                ViewState.NextStepAfterFailure(awaitOnlineStep)
                            )
                        )
                    }
                    is Result.Failure -> {
                        LOGGER.error("delete fail")
                        state.postValue(OperationResult.Failure.of(result.error.message))
                    }
                }
            }
        } else {
            // No new wait starts here. retryAwaiting sets the flag and starts it.
            state.postValue(OperationResult.Success.of(ViewState.Waiting))
        }
    }

    fun retryAwaiting() {
        // The flag is set before the start, so a later tryAgain sees it even when the Progress
        // guard ignores this start.
        retryAttempted = true
        startAwaitingStep()
    }

    fun showGetHelp() {
        state.postValue(OperationResult.Success.of(ViewState.GetHelpViewState(connectedDevice.type)))
    }

    companion object {
        val LOGGER = AppLoggerFactory.getLogger(AwaitDeviceOnlineViewModel::class.java)
    }
}
