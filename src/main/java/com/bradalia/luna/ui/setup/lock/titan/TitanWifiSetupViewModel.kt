/*
 * Drives a lock's Wi-Fi setup screen. On creation it opens a managed BLE connection to the lock,
 * reads the external module serial number over it, and publishes the outcome as a
 * ModuleSerialState through LiveData. A separate StateFlow tracks 5 GHz support. It starts from an
 * app feature flag and a check on the lock, and bridge capabilities fetched by serial can raise
 * it. Capabilities are requested up to twice: first for an "M5" lock serial or the bridge serial,
 * then for the module serial once it is read.
 */
package com.bradalia.luna.ui.setup.lock.titan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.getOrNull
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppUtils
import unnamed.BridgeCapabilitiesRepository
import unnamed.LunaLoggerFactory
import unnamed.ManagedLockConnection
import unnamed.awaitResult
import unnamed.getOrNull

class TitanWifiSetupViewModel(
    private val lock: Lock?,
    private val ioDispatcher: CoroutineDispatcher,
    private val bridgeCapabilitiesRepository: BridgeCapabilitiesRepository
) : ViewModel() {
    private val mutableState = MutableLiveData<ModuleSerialState>()
    val moduleSerialNumberState: LiveData<ModuleSerialState> get() = mutableState
    var lockConnection = ManagedLockConnection()
        private set
    /**
     * The initial value is true if either the feature flag or the lock check passes. Later updates
     * OR those same checks back in, so the value never drops below this start.
     */
    private val supports5Ghz = MutableStateFlow(
        AppFeaturesModel.isIntegratedWifiSupport5GHz() ||
            (lock != null && AppUtils.isSupported5ghz(lock))
    )
    val supports5GhzState get() = supports5Ghz.asStateFlow()

    init {
        // Logs every value, including the initial one, until viewModelScope is cancelled.
        supports5Ghz.onEach {
            logger.debug("5GHz Support updated: $it")
        }.launchIn(viewModelScope)
        viewModelScope.launch(ioDispatcher) {
            if (lock == null) {
                mutableState.postValue(ModuleSerialState.NoLockState)
                return@launch
            }
            // A lock serial starting with "M5" is used as is. Otherwise the bridge serial is used,
            // if there is one. A lock with a different prefix and no bridge skips this early
            // refresh.
            val bridgeSerial = lock.serial!!.takeIf { it.startsWith("M5") } ?: lock.bridge?.serial
            // The refresh launches its own coroutine, so opening the BLE connection does not wait
            // for it.
            bridgeSerial?.let { refreshWiFiCapabilities(it, lock) }
            when (lockConnection.open(lock)) {
                is Result.Success -> handleModuleSerialNumberBleCall()
                is Result.Failure -> {
                    mutableState.postValue(
                        ModuleSerialState.SerialNumberFailedState(
                            Throwable("BLE Connection Could not be established")
                        )
                    )
                    // The connection is released right after the failure is posted.
                    lockConnection.disconnect()
                }
            }
        }
    }

    private suspend fun handleModuleSerialNumberBleCall() {
        // A null at any step, such as no lock, no module serial or a failed result, goes to the
        // failure branch, as does an empty string.
        val result = lock?.externalModuleSerialNumber?.awaitResult()?.getOrNull()
        if (result.isNullOrEmpty()) {
            mutableState.postValue(
                ModuleSerialState.SerialNumberFailedState(
                    Throwable("Error Fetching Module Serial Number")
                )
            )
        } else {
            mutableState.postValue(ModuleSerialState.SerialNumberSuccessState(result))
            refreshWiFiCapabilities(result, lock)
        }
    }

    /**
     * If the repository returns no capabilities, the flag keeps its current value.
     */
    private fun refreshWiFiCapabilities(serial: String, lock: Lock?) {
        viewModelScope.launch(ioDispatcher) {
            val capabilities = bridgeCapabilitiesRepository.getBridgeCapabilities(serial).getOrNull()
            if (capabilities != null) {
                supports5Ghz.update {
                    capabilities.supportsFiveGhz ||
                        AppFeaturesModel.isIntegratedWifiSupport5GHz() ||
                        (lock != null && AppUtils.isSupported5ghz(lock))
                }
            }
        }
    }

    sealed class ModuleSerialState {
        object NoLockState : ModuleSerialState()
        data class SerialNumberFailedState(val exception: Throwable) : ModuleSerialState()
        data class SerialNumberSuccessState(val serialNumber: String) : ModuleSerialState()
        object ReadyState : ModuleSerialState()
        object LoadingState : ModuleSerialState()
    }

    /**
     * Releases the BLE connection that was opened in init.
     */
    override fun onCleared() {
        lockConnection.disconnect()
        super.onCleared()
    }

    /**
     * postValue hands the value to the main thread, so callers may invoke this from any thread.
     */
    fun markConnecting() {
        mutableState.postValue(ModuleSerialState.ReadyState)
    }

    fun markConnected() {
        mutableState.postValue(ModuleSerialState.LoadingState)
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("TitanWifiSetupViewModel")
    }
}
