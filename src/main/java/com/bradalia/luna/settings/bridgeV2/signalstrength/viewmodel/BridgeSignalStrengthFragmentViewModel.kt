/*
 * Drives the bridge signal-strength screen: on construction it loads the lock and its bridge from
 * the lock repository, asks the capabilities repository how many devices the bridge supports, and
 * posts an initialization result saying whether isCoronado holds. Later calls to loadRemoteData
 * fetch the bridge status remotely and post an Offline state, a StrengthValue of formatted signal
 * texts, or a failure. Both paths run on the injected dispatcher and share the lock and
 * isSignalSupported fields written by the init load, so loadRemoteData must run only after that
 * load has finished. The view reads every result through observeState.
 */
package com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.settings.bridgeV2.setting.viewmodel.BridgeSettingFragmentViewModel
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.BridgeCapabilitiesRepository
import unnamed.BridgeSettingRepository
import unnamed.LockRepository
import unnamed.LoggerProvider

class BridgeSignalStrengthFragmentViewModel(
        application: Application,
        val lockId: String,
        private val bridgeId: String,
        val lockRepository: LockRepository,
        val bridgeSettingRepository: BridgeSettingRepository,
        val bridgeCapabilitiesRepository: BridgeCapabilitiesRepository,
        private val dispatcher: CoroutineDispatcher
) : AndroidViewModel(application) {

    companion object {
        private val logger = LoggerProvider.getLogger(BridgeSettingFragmentViewModel::class.java.simpleName)
    }

    /**
     * One stream carries both the initialization result and the later event results, so observers
     * must tell them apart by the OperationResult kind.
     */
    private val stateLiveData = MutableLiveData<OperationResult<UiState>>()

    /**
     * Set only when loadInitProperties finds the lock; reading lock before then throws
     * UninitializedPropertyAccessException, which is what loadRemoteData hits if called before the
     * init load ends or after a lock-not-found failure.
     */
    private lateinit var lock:Lock
    private lateinit var bridge: Bridge

    /**
     * Copy of isCoronado from the init load; stays false until that load finishes, and decides
     * whether loadRemoteData includes the BLE text.
     */
    private var isSignalSupported: Boolean = false

    init {
        loadInitProperties()
    }

    sealed class UiState {
        data class InitProperties(
            val isCoronado: Boolean
        ) : UiState() {
            override fun toString(): String {
                return "BridgeSignalInitProperties(isCoronado=$isCoronado)"
            }
        }

        data class StrengthValue(
                val wifiSignal: String,
                val wifiSNR: String,
                val bleSignal: String?
        ) : UiState() {
            override fun toString(): String {
                return "BridgeSignalStrengthValue(wifiSignal=$wifiSignal, wifiSNR=$wifiSNR, bleSignal=$bleSignal)"
            }
        }

        object Offline : UiState()

    }

    /**
     * Uses the strong string when the value is -65 or higher and the weak one otherwise, passing
     * the number into the format: -60 gives strong, -70 gives weak. The same threshold is applied
     * to RSSI, SNR and BLE values alike.
     */
    private fun buildSignalText(ssi: Int): String {
        return if (ssi >= -65) {
            String.format(getApplication<Application>().resources.getString(R.string.bridgeV2_wifi_signal_strong), ssi)
        }else {
            String.format(getApplication<Application>().resources.getString(R.string.bridgeV2_wifi_signal_weak), ssi)
        }
    }

    private fun loadInitProperties() {
        // 初始化
        stateLiveData.value = OperationResult.Progress.newInitializationProgress(0f)
        // The progress value above is set with setValue on the calling thread, so construction
        // must happen on the main thread; inside the coroutine only postValue is used because the
        // dispatcher may be a background one.
        viewModelScope.launch(dispatcher) {
            lockRepository.getLockFromRepository(lockId)?.let {
                this@BridgeSignalStrengthFragmentViewModel.lock = it
                bridge = lock.getBridge()
            } ?: run {
                // Without a lock the coroutine stops here, so bridge and isSignalSupported stay
                // unset and no init success is posted.
                logger.error("lock not found")
                stateLiveData.postValue(OperationResult.Failure.newEventFailure("lock not found"))
                return@launch
            }
            logger.info("bridge from db, bridge serial number is ${bridge.serial}")

            // Ends true only when the capabilities call succeeds with numberOfDevicesSupported
            // above 1: 2 keeps true, while 1, 0 or a failed call gives false.
            var isCoronado = true
            when (val result = bridgeCapabilitiesRepository.getBridgeCapabilities(bridge.serial)) {
                is Result.Success -> {
                    if (result.value.numberOfDevicesSupported <= 1) {
                        isCoronado = false
                    }
                }
                is Result.Failure -> {
                    logger.error("get bridge capabilities error ${result.error.message}")
                    isCoronado = false
                }
            }
            isSignalSupported = isCoronado
            //回到主线程
            stateLiveData.postValue(OperationResult.Success.newInitializationSuccess(UiState.InitProperties(isSignalSupported)))
        }
    }


    fun loadRemoteData() {
        viewModelScope.launch(dispatcher) {
            val signalResult = bridgeSettingRepository.getRemoteData(lock, Bridge.BridgeOperation.STATUS, true, false)
            when (signalResult) {
                is Result.Success -> {
                    // Offline is checked first, so an offline bridge never gets strength values.
                    if (signalResult.value.isBridgeOffline) {
                        stateLiveData.postValue(OperationResult.Success.newEventSuccess(UiState.Offline))
                        return@launch
                    }
                    // When isSignalSupported is true the BLE field is null and the view gets only
                    // Wi-Fi texts; otherwise the BLE RSSI is formatted too.
                    if(isSignalSupported){
                        stateLiveData.postValue(
                                OperationResult.Success.newEventSuccess(
                                        UiState.StrengthValue(
                                                buildSignalText(signalResult.value.wifiRSSI),
                                                buildSignalText(signalResult.value.wifiSNR),
                                                null
                                        )
                                )
                        )

                    }else{
                        stateLiveData.postValue(
                                OperationResult.Success.newEventSuccess(
                                        UiState.StrengthValue(
                                                buildSignalText(signalResult.value.wifiRSSI),
                                                buildSignalText(signalResult.value.wifiSNR),
                                                buildSignalText(signalResult.value.bleRSSI)
                                        )
                                )
                        )

                    }

                }
                is Result.Failure -> {
                    // Remote errors are posted as event failures carrying the repository's
                    // message.
                    stateLiveData.postValue(OperationResult.Failure.newEventFailure(signalResult.error.message))
                }
            }
        }

    }

    /**
     * Exposed as read-only LiveData so only this view model writes state.
     */
    fun observeState(): LiveData<OperationResult<UiState>> = stateLiveData

}
