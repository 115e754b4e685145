/*
 * Backs a keypad settings screen for one lock. On creation it loads the lock by id, fills a
 * settings record from the stored keypad data, and then reads three keypad parameters over
 * Bluetooth. Results travel through two state flows. keypadSettings holds one record whose fields
 * are changed in place. viewState carries a progress, success or failure event for each step.
 * Every read and write goes through connectBle, which runs its block only once the managed
 * connection opens. mLock is set only after a successful load, so anything that reads it must run
 * after that.
 */
package com.bradalia.luna.ui.settings.keypad.viewmodel

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModel.ViewState.EnabledKeypad
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModel.ViewState.EnabledOneTouchLock
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModel.ViewState.EnabledPowerSavingMode
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModel.ViewState.KeypadSettingsViewData
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModel.ViewState.KeypadSettingsViewModelData
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModel.ViewState.TroubleshootingIntent
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.BatteryLevel
import unnamed.BrandUrlBuilder
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.SupportArticle
import unnamed.awaitSingle

/**
 * lockId picks the lock loaded in init, and dispatcher runs every coroutine this class launches.
 */
class MercurySettingsViewModel(
    private val lockId: String,
    private val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher,
    private val urlCreator: BrandUrlBuilder
) : ViewModel() {

    /**
     * This is set only when the load in init finds the lock. If the lock is missing, a later
     * getSetting or setter call reads it uninitialised and throws.
     */
    private lateinit var mLock: Lock

    /**
     * A single connection is shared by every read and write. It is disconnected on open failure
     * and in onCleared.
     */
    private val managedLockConnection = ManagedLockConnection()

    /**
     * Callers mutate the fields of the held instance rather than assigning a new value, so the
     * flow keeps the same object and collectors see changes only by rereading it.
     */
    private val _keypadSettings = MutableStateFlow(KeypadSettingsViewData())
    val keypadSettings = _keypadSettings.asStateFlow()

    /**
     * Stays at 0 percent progress until init either fails or emits its first event.
     */
    private val _viewState: MutableStateFlow<OperationResult<ViewState>> =
        MutableStateFlow(OperationResult.Progress.newInitializationProgressPercentage(0f))
    val viewState = _viewState.asStateFlow()

    /**
     * These are the events sent through viewState: the three toggle states, a troubleshooting
     * intent and the loaded keypad.
     */
    sealed class ViewState {
        data class EnabledKeypad(val enabled: Boolean) : ViewState()
        data class EnabledOneTouchLock(val enabled: Boolean) : ViewState()
        data class EnabledPowerSavingMode(val enabled: Boolean) : ViewState()

        // Although nested here, this class does not extend ViewState. It is only the value held by
        // keypadSettings, and its fields are var so they can be set in place.
        data class KeypadSettingsViewData(
            var lockName: String = "",
            var enabledKeypad: Boolean = false,
            var enabledOneTouchLock: Boolean = false,
            var enabledPowerSavingMode: Boolean = false,
            var serialNumber: String = "",
            var firmwareVersion: String = "",
            var batteryLevel: BatteryLevel = BatteryLevel(""),
            /** The lock the keypad is matched to: its host-lock manufacturer and model id. */
            var manufacturer: String = "",
            var modelName: String = "",
        )

        data class TroubleshootingIntent(val intent: Intent) : ViewState()
        data class KeypadSettingsViewModelData(val keypad: Keypad) : ViewState()
    }

    /**
     * Returning early on a missing lock leaves mLock unset and viewState at the failure.
     */
    init {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            if (lock == null) {
                val errorMessage = "Cannot find lock for lock id $lockId"
                logger().error(errorMessage)
                _viewState.update { OperationResult.Failure.newInitializationFailure(errorMessage, 132) }
                return@launch
            }
            this@MercurySettingsViewModel.mLock = lock
            getSettingsSuspend()
        }
    }

    /**
     * Stored data is applied first, then the three reads run one after another, each opening the
     * connection through connectBle. Each read catches its own errors, so a failed read never
     * stops the next one. Because each read replaces viewState, a conflating collector may see
     * only the last event.
     */
    suspend fun getSettingsSuspend() {
        val keypad = mLock.keypad
        updateKeypadSettings(keypad)
        getEnabledKeypadOverBLE()
        getEnableOneTouchLockOverBLE()
        getEnabledPowerSavingModeOverBLE()
    }

    /**
     * On a failed open this disconnects, emits failure code 0 and never runs onSuccess.
     */
    private suspend fun connectBle(onSuccess: suspend () -> Unit) {
        when (managedLockConnection.open(mLock)) {
            is Result.Success -> {
                LOGGER.debug("lock connect via BLE success")
                onSuccess.invoke()
            }
            is Result.Failure -> {
                managedLockConnection.disconnect()
                LOGGER.error("Failed to Connect BLE")
                emitFailure("Failed to Connect BLE", 0)
            }
        }
    }

    /**
     * Host-lock fields are written only when host info is present; otherwise they keep their
     * earlier values, which are empty on the first load.
     */
    private fun updateKeypadSettings(keypad: Keypad) {
        _keypadSettings.value.apply {
            lockName = mLock.name
            batteryLevel = keypad.battery
            serialNumber = keypad.serial
            firmwareVersion = keypad.firmwareVersion
            mLock.unityHostInfo.orNull()?.let { hostInfo ->
                manufacturer = hostInfo.variant
                modelName = hostInfo.modelId
            }
        }
        _viewState.update { OperationResult.Success.newEventSuccess(KeypadSettingsViewModelData(keypad)) }
    }

    private fun emitFailure(errorMessage: String, errorCode: Int) {
        _viewState.update {
            OperationResult.Failure.newEventFailure(
                errorMessage = errorMessage,
                suplErrCode = errorCode
            )
        }
    }

     /**
      * onSuccess runs only after the write completes. It sits inside the same try, so an exception
      * it throws is reported as a failed write. The failure code comes from parameterIndex, so a
      * failed ENABLE_KEY_ONE_TOUCH write emits 0x03.
      */
     suspend fun connectAndSetParameter(
        bleParameter: String,
        value: Int,
        onSuccess: () -> Unit
    ) {
         connectBle {
            try {
                logger().debug("Bluetooth connection is open. Updating the $bleParameter parameter")
                mLock.setParameterOverBLE(bleParameter, value).awaitSingle()
                onSuccess()
                logger().debug("Finished setting $bleParameter parameter")
            } catch (e: Exception) {
                val errorMessage = "Failed to set $bleParameter parameter Over BLE: $e"
                logger().error(errorMessage)
                val parameterIndex = parameterIndex(bleParameter)
                emitFailure(errorMessage, parameterIndex)
            }
        }
    }

    /**
     * Any name other than the three listed maps to 0x09.
     */
    fun parameterIndex(bleParameter: String): Int {
        return when (bleParameter) {
            "ENABLE_KEY_UNLOCK" -> 0x02
            "ENABLE_KEY_ONE_TOUCH" -> 0x03
            "ENABLE_KEY_BACKLIGHT" -> 0x04
            else -> 0x09
        }
    }

    /**
     * Non-suspending entry point that reruns the full load of stored data and all three reads.
     */
    fun getSetting() {
        viewModelScope.launch(dispatcher) { getSettingsSuspend() }
    }

    /**
     * Emits the intent as an event for the screen to launch.
     */
    fun showTroubleshooting() {
        _viewState.update {
            OperationResult.Success.newEventSuccess(
                TroubleshootingIntent(urlCreator.createViewIntent(SupportArticle.KEYPAD_TROUBLESHOOTING)))
        }
    }

    /**
     * The response's "value" is compared with expectedValue. For the backlight read, expected 0, a
     * value of 0 gives true and 1 gives false. onValue updates the record before the event is
     * emitted. Any error, including viewStateFor throwing on an unknown name, is reported with
     * code 1.
     */
    suspend fun getValuesOverBLE(
        bleParameter: String,
        expectedValue: Int,
        onValue: suspend (Boolean) -> Unit,
    ) {
        connectBle {
            try {
                val response = mLock.getParameterOverBLE(bleParameter).awaitSingle()
                val value = response.getInt("value")
                val enabled = value == expectedValue
                onValue(enabled)
                updateViewState(
                    bleParameter = bleParameter,
                    enabled = enabled
                )
            } catch (e: Exception) {
                val errorMessage = "Failed to get $bleParameter value Over BLE : $e"
                logger().error(errorMessage)
                emitFailure(errorMessage, 1)
            }
        }
    }

     /**
      * A value of 1 means the keypad unlock is enabled.
      */
     suspend fun getEnabledKeypadOverBLE() = getValuesOverBLE("ENABLE_KEY_UNLOCK", 1) { enabled ->
        _keypadSettings.value.enabledKeypad = enabled
    }

    /**
     * A value of 1 means one-touch lock is enabled.
     */
    suspend fun getEnableOneTouchLockOverBLE() = getValuesOverBLE("ENABLE_KEY_ONE_TOUCH", 1) { enabled ->
        _keypadSettings.value.enabledOneTouchLock = enabled
    }

    // Power saving mode is on when the backlight parameter is 0
    suspend fun getEnabledPowerSavingModeOverBLE() = getValuesOverBLE("ENABLE_KEY_BACKLIGHT", 0) { enabled ->
        _keypadSettings.value.enabledPowerSavingMode = enabled
    }


    /**
     * Throws for any name other than the three keypad parameters.
     */
    fun viewStateFor(bleParameter: String, enabled: Boolean): ViewState =
        when (bleParameter) {
            "ENABLE_KEY_UNLOCK" -> EnabledKeypad(enabled = enabled)
            "ENABLE_KEY_ONE_TOUCH" -> EnabledOneTouchLock(enabled = enabled)
            "ENABLE_KEY_BACKLIGHT" -> EnabledPowerSavingMode(enabled = enabled)
            else -> throw IllegalArgumentException("Unknown View State")
        }

    /**
     * Writes 1 to enable and 0 to disable. The record and event change only if the write succeeds.
     */
    fun setKeypadOneTouchLock(enabled: Boolean) {
        viewModelScope.launch(dispatcher) {
            connectAndSetParameter("ENABLE_KEY_ONE_TOUCH", if (enabled) 1 else 0) {
                _keypadSettings.value.enabledOneTouchLock = enabled
                updateViewState("ENABLE_KEY_ONE_TOUCH", enabled)
            }
        }
    }

    /**
     * The mapping is inverted: enabling power saving writes 0 to the backlight parameter, which
     * matches the 0 the read treats as enabled.
     */
    fun setKeypadPowerSavingMode(enabled: Boolean){
        viewModelScope.launch(dispatcher) {
            connectAndSetParameter("ENABLE_KEY_BACKLIGHT", if (enabled) 0 else 1) {
                _keypadSettings.value.enabledPowerSavingMode = enabled
                updateViewState("ENABLE_KEY_BACKLIGHT", enabled)
            }
        }
    }

    /**
     * Same pattern as one-touch lock: 1 for enabled, 0 for disabled.
     */
    fun setKeypadUnlock(enabled: Boolean){
        viewModelScope.launch(dispatcher) {
            connectAndSetParameter("ENABLE_KEY_UNLOCK", if (enabled) 1 else 0) {
                _keypadSettings.value.enabledKeypad = enabled
                updateViewState("ENABLE_KEY_UNLOCK", enabled)}
        }
    }

        /**
         * Wraps the parameter's event as a success. It throws if the name is unknown.
         */
        fun updateViewState(bleParameter: String, enabled: Boolean) {
            val viewState = viewStateFor(bleParameter, enabled)
            _viewState.update { OperationResult.Success.newEventSuccess(viewState) }
        }

    /**
     * The shared connection is closed before the base class finishes clearing.
     */
    override fun onCleared() {
        managedLockConnection.disconnect()
        super.onCleared()
    }

    /**
     * logger() returns the same logger that the private LOGGER field holds.
     */
    companion object {
        private val LOGGER = LoggerProvider.getLogger(MercurySettingsViewModel::class.java)
        fun logger() = LOGGER
    }

}
