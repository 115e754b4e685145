package com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.bradalia.ble2.KeypadInfo
import com.bradalia.ble2.PeripheralInfoCache
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.keypadHandshake.KeypadHandshakeKeysResponse
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import com.bradalia.luna.utils.Result

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

import unnamed.AppLoggerFactory
import unnamed.DeviceEvent
import unnamed.DeviceSyncService
import com.bradalia.luna.model.Keypad
import unnamed.KeypadCapabilitiesRepository
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.UserKeyHolder

class KeypadConnectToLockViewModel(
    private val lockRepository: LockRepository,
    private val keypadRepository: KeypadRepository,
    private val keypadCapabilitiesRepository: KeypadCapabilitiesRepository,
    private val coroutineDispatcher: CoroutineDispatcher,
    val keypadSetupDataProvider: KeypadSetupDataProvider?,
    private val deviceSyncService: DeviceSyncService,
    application: Application
) : AndroidViewModel(application) {

    private var lock: Lock? = null

    /** The keypad being set up, named by its serial; its id comes with the association. */
    val keypad: Keypad = Keypad().apply { serial = keypadSetupDataProvider?.capabilitiesInput?.serialNumber }

    val handshakeKeys = MutableLiveData<KeypadHandshakeKeysResponse>()

    val failureMessage = MutableLiveData<String>()

    /** Posted true once the keypad is set up with the selected lock and associated with it. */
    val connectedToLock = MutableLiveData<Boolean>()

    /** The lock the keypad goes with: the setup's lock when it brought one, else the user's choice. */
    var selectedLockId: String? = keypadSetupDataProvider?.lockId
    var houseId: String? = keypadSetupDataProvider?.houseId
    val userId: String? get() = User.currentUserOrNull()?.userID

    /**
     * The user's own locks that can take this keypad: no keypad yet and none built in (the rule
     * ScanKeypadViewModel.needsKeypadSetup counts locks by).
     */
    fun compatibleLocks(): List<Lock> {
        val user = User.currentUserOrNull() ?: return emptyList()
        return user.locks().filter { lock ->
            lock.hasOwner(user) && !lock.hasKeypad() && lock.capabilities?.integratedKeypad == false
        }
    }

    /**
     * Takes the selected lock and asks the server for the keypad's handshake key with it (the
     * keypad is named by its serial until it has an id). Without a lock the failure is posted.
     */
    fun postLockSelected() {
        // A retry starts without the last failure, or its observers would act on it again.
        failureMessage.value = null
        lock = lockRepository.loadLockById(selectedLockId)
        if (lock == null) {
            viewStatePostValueFailure("No lock selected for the keypad")
            return
        }
        houseId = lock?.houseID
        getKeypadHandshakeKey(keypad.id ?: keypadSetupDataProvider?.capabilitiesInput?.serialNumber)
    }

    /** The lock the last handshake keys were fetched with. */
    var keysLockId: String? = null
        private set

    init {
        // The setup's lock, or the only choice, is taken at once: its keys let the flow go on to
        // the lock selection.
        if (selectedLockId == null) selectedLockId = compatibleLocks().firstOrNull()?.id
        postLockSelected()
    }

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
                    // Keys fetched for a lock that is no longer selected are dropped.
                    if (lock !== this@KeypadConnectToLockViewModel.lock) return@launch
                    // The handshake key is cached under keypad.id before the response is posted,
                    // so handshakeKeys observers run only after the cache holds the key.
                    val keypadInfo = KeypadInfo(keypad.serial)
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

    /**
     * Sets the keypad up with the selected lock over Bluetooth with its handshake keys, then
     * associates it with the lock on the server (POST keypads); a failure of either is posted.
     */
    fun connectKeypadToLock(keys: KeypadHandshakeKeysResponse) {
        val lock = lock ?: return
        val serial = keypad.serial ?: return viewStatePostValueFailure("No keypad serial to connect")
        viewModelScope.launch {
            val setUp = runCatching {
                keypad.openBLConnection().firstOrError().flatMap { it.setupWithLockForPandora(lock, keys) }.await()
            }.getOrElse { error ->
                logger.error("Keypad setup with the lock failed", error)
                false
            }
            keypad.closeBLConnection()
            if (!setUp) {
                viewStatePostValueFailure("Setting the keypad up with the lock failed")
                return@launch
            }
            when (val associated = keypadRepository.associateKeypadToLock(serial, lock.id)) {
                is Result.Success -> {
                    keypad.id = associated.value.keypadID
                    // the lock's record now names its keypad: fetched again, so the next steps find it
                    runCatching { lockRepository.refreshLock(lock).await() }
                    connectedToLock.postValue(true)
                }
                is Result.Failure -> viewStatePostValueFailure("Associating the keypad failed: " + associated.error)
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
        keysLockId = lock?.id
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
