/*
 * Runs a bridge settings screen: on construction it loads a lock by id, takes its attached bridge,
 * reads the offline-notification setting and publishes these values for display. It then turns
 * user actions (opening help, toggling offline notifications) into events. Every result goes
 * through one LiveData of OperationResult<UiEvent>. Most operations first set progress at 0 on the
 * caller's thread, then post a success or failure from a coroutine on the injected dispatcher.
 */
package com.bradalia.luna.settings.bridgeV2.setting.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.AppLoggerFactory
import unnamed.BridgeCapabilitiesRepository
import unnamed.BridgeSettingRepository
import unnamed.BrandUrlBuilder
import unnamed.LockRepository
import unnamed.SupportArticle
import unnamed.UpdateNotificationException

class BridgeSettingFragmentViewModel(
    val lockId: String,
    val bridgeId: String,
    val lockRepository: LockRepository,
    val bridgeSettingRepository: BridgeSettingRepository,
    private val bridgeCapabilitiesRepository: BridgeCapabilitiesRepository,
    private val mUrlCreator: BrandUrlBuilder,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Single backing stream for all events; observers see only the latest value, so a later
     * operation overwrites an earlier result.
     */
    private val uiState = MutableLiveData<OperationResult<UiEvent>>()

    val uiEvents: LiveData<OperationResult<UiEvent>>
        get() = uiState

    /**
     * Assigned only inside the init coroutine once the lock is found; reading them earlier, or
     * after a missing lock, throws UninitializedPropertyAccessException.
     */
    private lateinit var bridge: Bridge
    private lateinit var lock: Lock

    init {
        // Runs during construction, so loading starts as soon as the factory builds the model.
        getInitProperties()
    }

    // Loads the lock and its bridge, then reads the bridge's offline notification setting.
    private fun getInitProperties() {
        // Uses the value setter, so construction must happen on the main thread; the progress
        // state is visible before the coroutine starts.
        uiState.value = OperationResult.Progress.newInitializationProgressPercentage(0f)

        viewModelScope.launch(dispatcher) {
            val lockWithBridge = lockRepository.loadLockById(lockId)
            // A missing lock ends initialization with a failure event; lock and bridge stay unset
            // and the setting is never queried.
            if (lockWithBridge == null) {
                LOG.error("lock not found")
                uiState.postValue(OperationResult.Failure.newInitializationFailure("lock not found"))
                return@launch
            }
            lock = lockWithBridge
            bridge = lock.bridge
            LOG.info("bridge from db, bridge serial number is ${bridge.serial}")
            // Queried with the bridgeId constructor argument, not with the loaded bridge; a failed
            // check is logged and shown as disabled instead of failing initialization.
            val enabled = when (val result = bridgeSettingRepository.checkOfflineNotificationsEnabled(bridgeId)) {
                is Result.Failure -> {
                    LOG.error("check offline notification enabled error ${result.error.message}")
                    false
                }
                is Result.Success -> result.value
            }
            val initProperties = UiEvent.BridgeInitProperties(
                lockName = lock.name,
                bridgeNotifyWhenOffline = enabled,
                firmwareVersion = bridge.firmwareVersion ?: run {
                    LOG.error("bridge firmware version not found")
                    ""
                },
                serialNumber = bridge.serial
            )
            // postValue is required here because the coroutine runs on the dispatcher's thread,
            // not the main thread.
            uiState.postValue(OperationResult.Success.newInitializationSuccess(initProperties))
        }
    }

    fun showHelpIntent() {
        // Emits synchronously without progress and does not read the loaded lock or bridge, so it
        // works even if initialization failed.
        uiState.value = OperationResult.Success.newInitializationSuccess(
            UiEvent.LaunchHelpIntent(mUrlCreator.createViewIntent(SupportArticle.CONNECT_TROUBLESHOOTING))
        )
    }

    fun updateOfflineNotification(newValue: Boolean) {
        uiState.value = OperationResult.Progress.newEventProgressPercentage(0f)
        viewModelScope.launch(dispatcher) {
            when (val result = bridgeSettingRepository.updateOfflineNotifications(newValue, bridgeId)) {
                is Result.Failure -> {
                    LOG.error("update notification error ${result.error.message}")
                    uiState.postValue(
                        OperationResult.Failure.newEventFailureWithCause(
                            result.error.message,
                            UpdateNotificationException.UpdateNotificationError(!newValue)
                        )
                    )
                }
                is Result.Success -> {
                    uiState.postValue(OperationResult.Success.newInitializationSuccess(UiEvent.OfflineNotificationUpdated))
                }
            }
        }
    }

    /**
     * Sealed, so observers can handle the three payloads exhaustively in a when expression.
     */
    sealed class UiEvent {
        data class BridgeInitProperties(
            val lockName: String,
            val bridgeNotifyWhenOffline: Boolean,
            val firmwareVersion: String,
            val serialNumber: String,
        ) : UiEvent()

        data class LaunchHelpIntent(val intent: Intent) : UiEvent()
        object OfflineNotificationUpdated : UiEvent()
    }

    companion object {
        private val LOG = AppLoggerFactory.getLogger(BridgeSettingFragmentViewModel::class.java.simpleName)
    }
}
