package com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.bradalia.ble2.KeypadInfo
import com.bradalia.ble2.PeripheralInfoCache
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import com.bradalia.luna.utils.Result

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import unnamed.AppLoggerFactory
import unnamed.DeviceEvent
import unnamed.DeviceSyncService
import com.bradalia.luna.model.Keypad
import unnamed.KeypadCapabilitiesRepository
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.UserKeyHolder
import unnamed.vc4

class KeypadConnectToLockViewModel(
    private val lockRepository: LockRepository,
    private val keypadRepository: KeypadRepository,
    private val keypadCapabilitiesRepository: KeypadCapabilitiesRepository,
    private val coroutineDispatcher: vc4,
    val keypadSetupDataProvider: KeypadSetupDataProvider?,
    private val deviceSyncService: DeviceSyncService,
    application: Application
) : AndroidViewModel(application) {

    private var lock: Lock? = null

    val keypad: Keypad = Keypad()

    val handshakeKeys = MutableLiveData<KeypadHandshakeKeysResponse>()

    val failureMessage = MutableLiveData<String>()

    /**
     * Get the keypad handshake key from the server.
     */
    fun getKeypadHandshakeKey(label: String?) {
        viewModelScope.launch {
            // A null label or an unset lock ends the coroutine without posting to either LiveData,
            // so observers get neither keys nor a failure.
            if (label == null) {
                return@launch
            }
            val lock = lock ?: return@launch
            logger.debug("Start to get keypad handshake key")

            when (val result = keypadRepository.fetchHandshakeKeys(lock.id, label)) {
                is Result.Success -> {
                    // The handshake key is cached under keypad.id before the response is posted,
                    // so handshakeKeys observers run only after the cache holds the key.
                    val keypadInfo = KeypadInfo(keypad.id)
                    keypadInfo.handshakeKey = Lock.Key(result.value!!.clientHandshakeKey).handshakeKey()
                    // The address is null when no keypadSetupDataProvider was supplied.
                    keypadInfo.bluetoothAddress = keypadSetupDataProvider?.broadcastBTAddress
                    PeripheralInfoCache.getInstance3().putPeripheralInfo(keypadInfo)
                    keypadRepository.invalidate()
                    handleReceivingHandshakeKey(result.value!!)
                }
                is Result.Failure -> {
                    viewStatePostValueFailure("Error Getting Keypad Info: due to " + result.error)
                }
            }
        }
    }

    fun setLockParameters() {
        viewModelScope.launch {
            lock?.let {
                // Later ParametersLoaded events overwrite values for ids that were already
                // collected.
                val paramsById = ConcurrentHashMap<String, Long>()
                val loadedUserKeys = ArrayList<UserKeyHolder>()

                // Collects the parameters and loaded user keys reported while the lock syncs
                val syncEventObserverJob = deviceSyncService.observeSyncEvents(null)
                    .onEach { syncEvent ->
                        if (syncEvent is DeviceEvent.LockParametersUpdated) {
                            paramsById.putAll(syncEvent.params)
                        } else if (syncEvent is DeviceEvent.OfflineKeyUpdated) {
                            // Only keys with LOADED status are kept. Other statuses of
                            // UserKeyChanged are dropped.
                            if (syncEvent.action == DeviceEvent.OfflineKeyUpdated.OfflineKeyAction.LOADED) {
                                loadedUserKeys.add(syncEvent.key)
                            }
                        }
                    }
                    .launchIn(this)
            }
        }
    }

    private fun handleReceivingHandshakeKey(response: KeypadHandshakeKeysResponse) {
        // postValue can be called from any thread. If several values are posted before the main
        // thread runs, only the last one reaches observers.
        handshakeKeys.postValue(response)
    }

    /** post an error on the view state */
    private fun viewStatePostValueFailure(message: String) {
        failureMessage.postValue(message)
    }

    companion object {
        private val logger = AppLoggerFactory.getLogger(KeypadConnectToLockViewModel::class.java)
    }
}
