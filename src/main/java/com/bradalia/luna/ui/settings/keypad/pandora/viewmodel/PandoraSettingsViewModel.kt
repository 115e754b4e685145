/*
 * Runs a keypad settings screen for one lock and publishes every stage as an OperationResult on a
 * StateFlow. On creation it loads the lock by id, fetches the keypad settings from the server,
 * fills the device info, then checks for a firmware update. Hardware-backed toggles first write
 * the value to the keypad over Bluetooth through connectKeypad and save it to the server only
 * after that succeeds. If the save fails, they write the opposite value back through
 * setParametersWithRetry. The other toggles only save to the server, and the local settings are
 * changed only after a server success.
 */
package com.bradalia.luna.ui.settings.keypad.pandora.viewmodel

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import io.reactivex.Single
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withTimeout
import unnamed.BrandUrlBuilder
import unnamed.ErrorCodeMapper
import unnamed.KeypadDeviceInfo
import unnamed.KeypadRepository
import unnamed.KeypadSettings
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.NotificationKind
import unnamed.SupportArticle

/**
 * lockId is read once, when the lock is loaded. The dispatcher runs the repository coroutines,
 * while connectKeypad launches on the scope's default dispatcher.
 */
class PandoraSettingsViewModel(
    private val lockId: String,
    private val lockRepository: LockRepository,
    private val keypadRepository: KeypadRepository,
    private val dispatcher: CoroutineDispatcher,
    private val urlCreator: BrandUrlBuilder,
) : ViewModel() {

  companion object {
    private val LOG: Logger4 = LoggerProvider.l(PandoraSettingsViewModel::class.java.simpleName)

    /**
     * Default pause before a Bluetooth connection is opened in connectKeypad;
     * setParametersWithRetry uses 500 ms instead.
     */
    private const val DELAY_MS: Long = 300
  }

  /**
   * Assigned only in getLockAndSettings once the lock is found, so any setter, save or connect
   * that reads mLock.keypad must run after loading has finished.
   */
  lateinit var mLock: Lock
  /**
   * Server copy of the settings, changed field by field in the onSuccess callbacks and passed into
   * each UiState.
   */
  private var settings: KeypadSettings = KeypadSettings()
  /**
   * Changed in place by updateDeviceInfo instead of being replaced.
   */
  var deviceInfo: KeypadDeviceInfo = KeypadDeviceInfo()
  /**
   * Disconnected at the start of each connectKeypad call.
   */
  private val connectJob = ManagedLockConnection()

  /**
   * Stays in the INITIALIZATION progress state until the first settings load finishes.
   */
  private val _uiStateFlow =
      MutableStateFlow<OperationResult<UiState>>(OperationResult.Progress.newProgress("INITIALIZATION"))
  val uiStateFlow: StateFlow<OperationResult<UiState>> = _uiStateFlow.asStateFlow()

  init {
    getLockAndSettings()
  }

  private fun onKeepAliveSuccess(keypad: Keypad) {
    LOG.b("keep keypad alive successfully")
  }

  private fun onRollbackSuccess(keypad: Keypad) {
    LOG.b("Successfully rollback ble settings")
  }

  /**
   * Only logs, so a failed rollback leaves the UI state as it is.
   */
  private fun onRollbackFailure(
      errorMessage: String,
      errorCode: String?,
  ) {
    LOG.f("Failed to rollback ble settings")
  }

  private fun doNothing() {
    // Do nothing
  }

  private fun ignoreFailure(
      errorMessage: String,
      errorCode: String?,
  ) {}

  /**
   * Default onFailure for connectKeypad; the fallback tag is used whenever errorCode is null,
   * which is every exception other than BluetoothException.
   */
  private fun handleConnectError(errorMessage: String, errorCode: String?) {
    LOG.f("Failed to connect keypad: $errorMessage")
    postErrorState(errorMessage, errorCode ?: "error_set_parameters_over_ble")
  }

  /**
   * Replaces the whole state with a failure whose tag carries the error code.
   */
  private fun postErrorState(errorMessage: String, errorCode: String?) {
    _uiStateFlow.update { OperationResult.Failure.of(errorMessage, tag = errorCode) }
  }

  /**
   * true gives 100 and false gives 0; the forward write and its rollback both use this mapping.
   */
  private fun volumeFromEnabled(enabled: Boolean): Int {
    return if (enabled) 100 else 0
  }

  /**
   * Writes no parameters and swallows failures, so only a keep-alive is scheduled and the UI state
   * does not change.
   */
  fun keepConnectionAlive() {
    connectKeypad(
        onSuccess = ::onKeepAliveSuccess,
        onFailure = { errorMessage, _ -> ignoreFailure(errorMessage, null) },
    )
  }

  fun showSettingsState() {
    _uiStateFlow.update { OperationResult.Success.of(UiState.UpdatedSettings(settings, deviceInfo)) }
  }

  /**
   * Rollback path: it waits 500 ms, and its outcome is only logged.
   */
  fun setParametersWithRetry(setParameters: (Keypad) -> Single<Boolean>) {
    connectKeypad(
        setParameters,
        delayDuration = 500L,
        onSuccess = ::onRollbackSuccess,
        onFailure = ::onRollbackFailure,
    )
  }

  /**
   * Goes back to progress and reloads; on success checkForUpdate then replaces UpdatedSettings
   * with FirmwareNeedUpdate.
   */
  fun getSettings() {
    viewModelScope.launch(dispatcher) {
      _uiStateFlow.update { OperationResult.Progress.newProgress("INITIALIZATION") }
      getSettingsSuspend(::checkForUpdate)
    }
  }

  /**
   * newSettings carries only the changed field. onSuccess runs before the state update, so the
   * change it makes to settings shows up in the published state. onError runs before the failure
   * is posted.
   */
  fun saveKeypadSettings(
      newSettings: KeypadSettings,
      onError: () -> Unit = ::doNothing,
      onSuccess: () -> Unit,
  ) {
    viewModelScope.launch(dispatcher) {
      // This call sits before the try, so the catch below only sees exceptions thrown by the
      // callbacks and the state updates.
      val result = keypadRepository.setKeypadSettings(mLock.keypad.getID(), newSettings)

      try {
        when (result) {
          is Result.Success -> {
            onSuccess()
            _uiStateFlow.update {
              OperationResult.Success.of(UiState.UpdatedSettings(settings, deviceInfo))
            }
            OperationResult.Success.newEventSuccess(Unit)
          }
          is Result.Failure -> {
            // The error is wrapped to get a localized message; a fixed text is used when that
            // message is null.
            val exception =
                ViewModelException(
                    NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error))
            onError()
            val apiError = exception.localizedMessage ?: "Keypad Settings network call error"
            LOG.f("Update keypad settings API error: $apiError")
            postErrorState(
                errorMessage = apiError,
                errorCode = "error_api_response",
            )
            OperationResult.Failure(exception)
          }
        }
      } catch (e: Exception) {
        // Covers exceptions from onSuccess or onError, for example a rollback connection that
        // fails to start, and posts the same API error state.
        val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
        onError()
        val apiError = exception.localizedMessage ?: "Keypad Settings network call error"
        LOG.f("Update keypad settings API error: $apiError")
        postErrorState(
            errorMessage = apiError,
            errorCode = "error_api_response",
        )
        OperationResult.Failure(exception)
      }
    }
  }

  fun resetToInitialization() {
    // Idle is published as a Success so collectors can clear any pending result.
    _uiStateFlow.update { OperationResult.Success.of(UiState.Idle) }
  }

  /**
   * Copies the serial, firmware and battery values into the shared deviceInfo that later states
   * carry.
   */
  private fun updateDeviceInfo(keypad: Keypad) {
    deviceInfo.serialNumber = keypad.serial
    deviceInfo.firmwareVersion = keypad.firmwareVersion
    deviceInfo.batteryLevel = keypad.battery
  }

  override fun onCleared() {
    super.onCleared()
    // Ends Bluetooth activity when the ViewModel is destroyed.
    disconnectKeypad()
  }

  /**
   * Closes the immediate connection and cancels the keep-alive. The ?. skips both calls when
   * keypad is null.
   */
  fun disconnectKeypad() {
    LOG.b("No longer keeping keypad connection")
    // The lock may never have been loaded, e.g. when the lock id was not found
    if (!::mLock.isInitialized) return
    mLock.keypad?.closeBLConnectionForNow()
    mLock.keypad?.cancelKeepConnection()
  }

  /**
   * Tears down any connection and waits delayDuration. Within 30 s it opens a connection, checks
   * it, writes the optional parameters, closes the connection, schedules a keep-alive and then
   * calls onSuccess. Any exception, including the timeout, goes to onFailure.
   */
  fun connectKeypad(
      setParameters: ((Keypad) -> Single<Boolean>)? = null,
      delayDuration: Long = DELAY_MS,
      onSuccess: (Keypad) -> Unit,
      onFailure: (String, String?) -> Unit = ::handleConnectError,
  ) {
    // Disconnect gracefully before open connection
    connectJob.disconnect()
    // Runs before disconnectKeypad, which closes the connection again and cancels the keep-alive.
    mLock.keypad.closeBLConnectionForNow()
    disconnectKeypad()

    viewModelScope.launch {
      // A zero or negative duration skips the wait.
      if (delayDuration > 0) delay(delayDuration)
      try {
        // The 30,000 ms limit covers the open, the check and the parameter write together.
        withTimeout(30000L) {
          // Takes the first keypad emitted by the connection stream.
          val keypad = mLock.keypad.openBLConnection().awaitFirst()

          if (!keypad.hasOpenBLConnection()) {
            // Thrown as a BluetoothException so the catch tags it error_ble_connection.
            throw BluetoothException("Failed to connect keypad")
          }

          if (setParameters != null) {
            setParameters(keypad).await()
            LOG.b("Set keypad parameter successfully")
          }

          // The keep-alive is scheduled before onSuccess, which often starts the server save.
          keypad.closeBLConnectionForNow()
          keypad.scheduleKeepConnection()
          onSuccess(keypad)
        }
      } catch (e: Exception) {
        LOG.z("Failed to set keypad parameter: {}", e.localizedMessage)
        // A BluetoothException gives error_ble_connection. A timeout gives null, and
        // handleConnectError then turns it into error_set_parameters_over_ble.
        val errorCode = if (e is BluetoothException) "error_ble_connection" else null
        val errorMessage = e.localizedMessage ?: "Failed to connect keypad"
        onFailure(errorMessage, errorCode)
        // The full connection is closed only after onFailure has run.
        mLock.keypad.closeBLConnection()
      }
    }
  }

  /**
   * Replaces the state with FirmwareNeedUpdate, including the current settings. A failure is only
   * logged, so the earlier UpdatedSettings state stays.
   */
  suspend fun checkForUpdate() {
    try {
      val needsUpdate = mLock.keypad.checkForFirmwareUpdates().await()
      _uiStateFlow.update {
        OperationResult.Success.of(UiState.FirmwareNeedUpdate(needsUpdate, settings, deviceInfo))
      }
    } catch (e: Exception) {
      LOG.f("failed to check firmware update: ${e.localizedMessage}")
    }
  }

  private fun getLockAndSettings() {
    viewModelScope.launch(dispatcher) {
      val lock = lockRepository.loadLockById(lockId)
      if (lock == null) {
        val errorMessage = "Cannot find lock for lock id $lockId"
        LOG.f(errorMessage)
        // A missing lock leaves mLock unset and posts a failure event; that is why
        // disconnectKeypad checks isInitialized.
        _uiStateFlow.update { OperationResult.Failure.newEventFailure(errorMessage, 132) }
        return@launch
      }
      mLock = lock
      getSettingsSuspend(::checkForUpdate)
    }
  }

  /**
   * On success it stores the settings, refreshes the device info, publishes them, then runs
   * afterSuccess. On failure it publishes the progress tag error_initialization instead of a
   * Failure.
   */
  suspend fun getSettingsSuspend(afterSuccess: suspend () -> Unit) {
    val result = keypadRepository.getKeypadSettings(mLock.keypad.getID())

    try {
      when (result) {
        is Result.Success -> {
          settings = result.value
          updateDeviceInfo(mLock.keypad)
          _uiStateFlow.update {
            OperationResult.Success.of(UiState.UpdatedSettings(settings, deviceInfo))
          }
          // Keeps UpdatedSettings as the current value for 200 ms before afterSuccess can replace
          // it.
          delay(200L)
          afterSuccess()
          OperationResult.Success.newEventSuccess(Unit)
        }
        is Result.Failure -> {
          val exception =
              ViewModelException(NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error))
          LOG.f("Error: failed to load settings from server")
          _uiStateFlow.update { OperationResult.Progress.newProgress("error_initialization") }
          OperationResult.Failure(exception)
        }
      }
    } catch (e: Exception) {
      val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
      LOG.f("Error: failed to load settings from server")
      _uiStateFlow.update { OperationResult.Progress.newProgress("error_initialization") }
      OperationResult.Failure(exception)
    }
  }

  /**
   * Sends enableNightMode to the server after the Bluetooth write. If that save fails, the
   * rollback writes !enabled back to the keypad.
   */
  fun setAdaptiveBrightness(enabled: Boolean) {
    connectKeypad(
        setParameters = { keypad -> keypad.setAdaptiveBrightnessEnabled(enabled) },
        onSuccess = { _ ->
          saveKeypadSettings(
              KeypadSettings(enableNightMode = enabled),
              onError = { setParametersWithRetry { it.setAdaptiveBrightnessEnabled(!enabled) } },
              onSuccess = { settings.enableNightMode = enabled },
          )
        },
    )
  }

  /**
   * Server only: no Bluetooth write and no rollback.
   */
  fun setSecondaryToggleEnabled(enabled: Boolean) =
      saveKeypadSettings(
          KeypadSettings(alexaDoorbellNotification = enabled),
          onSuccess = { settings.alexaDoorbellNotification = enabled },
      )

  /** Settings: Doorbell toggle */
  fun setDoorbellEnabled(enabled: Boolean) {
    // Only enabling needs a bridge; disabling goes on without one. A rejected request never opens
    // a connection.
    if (enabled && !mLock.hasBridge()) {
      LOG.f("Bridges are required to enable doorbell")
      postErrorState(
          errorMessage = "Bridge is required for enable doorbell error",
          errorCode = "error_bridge_required",
      )
      return
    }
    connectKeypad(
        setParameters = { keypad -> keypad.setDoorbellEnabled(enabled) },
        onSuccess = { _ ->
          saveKeypadSettings(
              KeypadSettings(enableDoorbell = enabled),
              onError = { setParametersWithRetry { it.setDoorbellEnabled(!enabled) } },
              onSuccess = { settings.enableDoorbell = enabled },
          )
        },
    )
  }

  /**
   * Server only, with no rollback.
   */
  fun setTamperAlertEnabled(enabled: Boolean) =
      saveKeypadSettings(
          KeypadSettings(doorbellNotification = enabled),
          onSuccess = { settings.doorbellNotification = enabled },
      )

  /**
   * Server only, with no rollback.
   */
  fun setAudibleFeedbackEnabled(enabled: Boolean) =
      saveKeypadSettings(
          KeypadSettings(googleAssistantDoorbellNotification = enabled),
          onSuccess = { settings.googleAssistantDoorbellNotification = enabled },
      )

  /** Saves the keypad's on/off state to the server once the keypad took it over Bluetooth. */
  fun setKeypadEnabled(enabled: Boolean) =
      saveKeypadSettings(
          KeypadSettings(keypadEnabled = enabled),
          onSuccess = { settings.keypadEnabled = enabled },
      )

  /**
   * enabled=true writes 100 to the keypad and saves speakerVolume=100. If the save fails, the
   * rollback writes volumeFromEnabled(false), which is 0.
   */
  fun setAudioVolume(enabled: Boolean) {
    val currentVolume = volumeFromEnabled(enabled)
    connectKeypad(
        setParameters = { keypad -> keypad.setAudioVolume(currentVolume) },
        onSuccess = { _ ->
          saveKeypadSettings(
              KeypadSettings(speakerVolume = currentVolume),
              onError = { setParametersWithRetry { it.setAudioVolume(volumeFromEnabled(!enabled)) } },
              onSuccess = { settings.speakerVolume = currentVolume },
          )
        },
    )
  }

  /**
   * Saves the same keypadEnabled field as setKeypadEnabled but logs both outcomes.
   */
  fun saveMercuryKeypadEnabled(enabled: Boolean) =
      saveKeypadSettings(
          KeypadSettings(keypadEnabled = enabled),
          onError = { LOG.f("Could not save KeypadEnabled for Mercury") },
          onSuccess = {
            LOG.b("Saved MercuryKeupadEnabled Success")
            settings.keypadEnabled = enabled
          },
      )

  fun openKeypadTroubleshooting() {
    // The intent is published as a state, so the screen has to collect it to open the article.
    val intent = urlCreator.createViewIntent(SupportArticle.KEYPAD_TROUBLESHOOTING)
    _uiStateFlow.update { OperationResult.Success.of(UiState.TroubleshootingIntent(intent)) }
  }

  /**
   * Each case is published wrapped in OperationResult.Success.
   */
  sealed class UiState {
    /**
     * Carries the settings and device info as well, so the screen can render them with the update
     * flag.
     */
    data class FirmwareNeedUpdate(
        val needUpdate: Boolean,
        val settings: KeypadSettings,
        val deviceInfo: KeypadDeviceInfo,
    ) : UiState()

    data class UpdatedSettings(val settings: KeypadSettings, val deviceInfo: KeypadDeviceInfo) :
        UiState()

    data class TroubleshootingIntent(val intent: Intent) : UiState()

    /**
     * Published by resetToInitialization.
     */
    object Idle : UiState()
  }
}
