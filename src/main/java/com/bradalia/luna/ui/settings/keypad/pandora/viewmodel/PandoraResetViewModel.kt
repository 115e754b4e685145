/*
 * Runs a keypad factory reset for one lock and reports progress, results and errors through a
 * single StateFlow of OperationResult<ViewState>. Construction loads the lock by id on
 * ioDispatcher, then fetches the keypad's product image. The reset goes through four steps in
 * order: resetKeypad checks the network, connectKeypad opens the keypad over BLE and
 * factory-resets it, removeKeypadFromLock opens the lock connection, clears PIN codes and deletes
 * the keypad on the server, and resetKeypadLocal clears local records and syncs the house. A
 * failing step calls setErrorState with a tag, and the later steps do not run.
 */
package com.bradalia.luna.ui.settings.keypad.pandora.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Keypad
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Failure.FailureFactory.newEventFailure
import com.bradalia.luna.utils.viewmodel.OperationResult.Failure.FailureFactory.newInitializationFailure
import com.bradalia.luna.utils.viewmodel.OperationResult.Progress.ProgressFactory.newEventProgressStart
import com.bradalia.luna.utils.viewmodel.OperationResult.Progress.ProgressFactory.newInitializationProgress
import com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory.newEventSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.withTimeout
import io.reactivex.Single
import unnamed.BrandUrlBuilder
import unnamed.DeviceResourceRepository
import unnamed.KeypadRepository
import unnamed.LoggerProvider
import unnamed.LockRepository
import unnamed.ManagedLockConnection
import unnamed.AppUtils

class PandoraResetViewModel constructor(
  application: Application,
  private val lockId: String,
  private val lockRepository: LockRepository,
  private val keypadRepository: KeypadRepository,
  private val deviceResourceRepository: DeviceResourceRepository,
  private val urlCreator: BrandUrlBuilder,
  private val ioDispatcher: CoroutineDispatcher,
  private val mainDispatcher: CoroutineDispatcher
) : AndroidViewModel(application) {

  /**
   * Set only in init, and only when the lock is found. Because loading is asynchronous and can
   * fail, public entry points check isInitialized. connectKeypad and the private delete path do
   * not check.
   */
  private lateinit var mLock: Lock

  /**
   * Holds the lock's BLE connection. It is disconnected before each keypad connection, on a failed
   * open, and in onCleared.
   */
  private val connectionManager = ManagedLockConnection()

  /**
   * Caches the last fetched image URL. An empty value means nothing is cached, so
   * getResourcesCoroutine skips the early emission.
   */
  var productImageUrl: String = ""

  /**
   * Starts as initialization progress, and resetState puts it back to this value. Callers read it
   * through the read-only view returned by getState.
   */
  private val stateFlow: MutableStateFlow<OperationResult<ViewState>> = MutableStateFlow(newInitializationProgress("initialization"))
  private val readOnlyStateFlow: StateFlow<OperationResult<ViewState>> = stateFlow.asStateFlow()

  init {
    viewModelScope.launch(ioDispatcher) {
      // When no lock is found, mLock stays uninitialized and the state becomes an initialization
      // failure tagged error_lock_not_found.
      lockRepository.loadLockById(lockId)?.let {
        mLock = it
        getResourcesCoroutine()
      } ?: run {
        val errorMessage = "Cannot find lock for lock id $lockId"
        LOG.error(errorMessage)
        stateFlow.value = newInitializationFailure(errorMessage, tag = "error_lock_not_found")
      }
    }
  }

  fun getState() = readOnlyStateFlow

  /**
   * Re-fetches the product image on demand. It does nothing except log when the lock never loaded.
   */
  fun getResources() {
    if (!::mLock.isInitialized) {
      LOG.error("Lock hasn't been initialized")
      return
    }
    viewModelScope.launch(ioDispatcher) { getResourcesCoroutine() }
  }

  private suspend fun getResourcesCoroutine() {
    // Emits the cached URL first so the screen can show an image right away. The network result
    // then replaces it.
    if (productImageUrl.isNotEmpty()) {
      stateFlow.value = newEventSuccess(ViewState.GetDeviceResource(productImageUrl = productImageUrl))
    }
    // always send a network call to get latest image
    val resultDeviceResource = deviceResourceRepository.getDeviceResourcesCoroutine(universalDeviceId = null,
                                                                           serialNumber = mLock.keypad.serial,
                                                                           null)
    when (resultDeviceResource) {
      is Result.Success -> {
        // A missing product image becomes an empty string, so GetDeviceResource can carry "". On
        // Result.Failure the state is left unchanged and the failure is only logged.
        productImageUrl = resultDeviceResource.value.mainImageUrls.productImage.orEmpty()
        stateFlow.value = newEventSuccess(ViewState.GetDeviceResource(productImageUrl = productImageUrl))
      }
      is Result.Failure -> LOG.error("Failed to get product image")
    }
  }

  fun scheduleKeypadKeepAlive() {
    if (!::mLock.isInitialized) {
      LOG.error("Keep keypad alive error: lock hasn't been initialized")
      return
    }
    // Uses a safe call on keypad, so a lock without a keypad is a silent no-op.
    // stopKeepingKeypadConnection below follows the same pattern.
    mLock.keypad?.scheduleKeepConnection()
  }

  fun stopKeepingKeypadConnection() {
    if (!::mLock.isInitialized) {
      LOG.error("Stop keeping keypad connection error: lock hasn't been initialized")
      return
    }
    LOG.debug("No longer keeping keypad connection")
    mLock.keypad?.cancelKeepConnection()
  }

  // region keypad set parameter
  fun connectKeypad(
    setParameters: (Keypad) -> Single<Boolean>,
    onSuccess: () -> Unit,
    onFailure: (String, String?) -> Unit = { reason, tag ->
      LOG.error("Failed to connect keypad: $reason")
      setErrorState(reason, tag ?: "error_set_parameters_over_ble")
    }
  ) {
    // Any lock connection left from an earlier attempt is closed before the keypad BLE connection
    // is opened.
    connectionManager.disconnect()
    viewModelScope.launch(mainDispatcher) {
      try {
        // The 30-second limit covers both opening BLE and writing parameters. A timeout throws
        // TimeoutCancellationException, which the catch below handles with a null tag, so the
        // default onFailure reports error_set_parameters_over_ble.
        withTimeout(30000L) {
          // open ble
          val keypad = mLock.keypad.openBLConnection().awaitFirst()
          // The stream can emit a keypad whose connection is not open. Throwing BluetoothException
          // here maps that case to the error_keypad_connection tag.
          if (!keypad.hasOpenBLConnection()) {
            throw BluetoothException("Failed to connect keypad")
          }
          // Emitted as soon as BLE is open, before setParameters runs. The screen can therefore
          // enter the reset state even if the factory reset later fails.
          stateFlow.value = newEventSuccess(ViewState.ViewStateKeypadReset)

          // set parameters
          setParameters(keypad).await()

          // on success
          onSuccess()
        }
      } catch (ex: Exception) {
        LOG.warn("Failed to set keypad parameter: {}", ex.localizedMessage)
        // Example: a BluetoothException gives error_keypad_connection. Any other exception gives
        // null, and the default handler replaces null with error_set_parameters_over_ble.
        val errorTag = when (ex) {
          is BluetoothException -> "error_keypad_connection"
          else -> null
        }
        onFailure(ex.localizedMessage ?: "Failed to connect keypad", errorTag)
      } finally {
        // Runs after success, failure or timeout, so the keypad BLE connection is always closed
        // for now.
        mLock.keypad.closeBLConnectionForNow()
      }
    }
  }
  // endregion

  // region lock ble
  private fun connectLock(
    onSuccess: () -> Unit,
    onFailure: () -> Unit = {
      LOG.error("Failed to connect lock")
      setErrorState("Failed to connect lock", "error_lock_connection")
    }
  ) {
    viewModelScope.launch(ioDispatcher) {
      LOG.debug("connecting to lock")
      // On failure the manager is disconnected before onFailure runs, so a retry starts from a
      // closed connection.
      when (connectionManager.open(mLock)) {
        is Result.Success -> {
          LOG.debug("connecting to lock success")
          onSuccess()
        }
        is Result.Failure -> {
          connectionManager.disconnect()
          onFailure()
        }
      }
    }
  }
  // endregion

  // region delete keypad
  private fun removeKeypadFromLock() {
    LOG.debug("start removing keypad from lock")
    connectLock(onSuccess = {
      viewModelScope.launch(ioDispatcher) {
        try {
          val keypad = mLock.keypad

          // clear PIN codes on lock
          mLock.clearPinCodesRx(true).await()

          // delete keypad on server
          when (keypadRepository.deleteKeypad(keypad.id)) {
            is Result.Success -> {
              LOG.debug("delete keypad from server successful id: ${keypad.id}")
              resetKeypadLocal()
            }
            is Result.Failure -> {
              LOG.error("failed to delete keypad")
              setErrorState("Failed to disconnect keypad from server", "error_api_response")
            }
          }
        } catch (ex: Exception) {
          LOG.error("failed to remove keypad from lock. error: $ex, error message: ${ex.localizedMessage}")
          setErrorState(ex.localizedMessage ?: "Error: unknown error", "error_unknown")
        }
      }
    })
  }
  // endregion

  // region reset keypad
  fun resetKeypad() {
    if (!::mLock.isInitialized) {
      LOG.error("Reset keypad error: lock hasn't been initialized")
      return
    }
    viewModelScope.launch(ioDispatcher) {
      // The network is checked before any BLE work, because the server delete later in the chain
      // needs connectivity.
      if (!AppUtils.isNetworkConnected(getApplication<Application>())) {
        LOG.error("Failed to connect network")
        setErrorState("Failed to connect network", "error_network_connection")
        return@launch
      }
      stateFlow.value = newEventProgressStart("start_factory_reset")
      // Keep-alive is cancelled before the factory reset so the keypad is no longer held open by
      // the scheduled keep-connection.
      stopKeepingKeypadConnection()
      // On success, this chains into removeKeypadFromLock. On failure, the default handler sets
      // the error state.
      connectKeypad({ keypad ->
        keypad.factoryReset()
      }, ::removeKeypadFromLock)
    }
  }

  /**
   * The order matters: pending updates are dropped, the keypad is detached, the database is
   * written, the user is invalidated, and the house is synced. An exception from the sync reaches
   * removeKeypadFromLock's catch as error_unknown.
   */
  private suspend fun resetKeypadLocal() {
    val pendingUpdates = User.currentUser().getPendingUpdates()
    val keypad = mLock.keypad
    if (pendingUpdates.containsKey(keypad.id)) {
      pendingUpdates.remove(keypad.id)
    }

    // set keypad to null
    mLock.setKeypad(null, keypad.serial)

    // write database
    lockRepository.writeLockToDB(mLock)

    User.currentUser().invalidate()
    DatabaseSyncService.syncHouse(mLock.houseID).await()
    // Idle is emitted only after the house sync completes, which signals that the whole reset
    // finished.
    stateFlow.value = newEventSuccess(ViewState.ViewStateIdle)
  }
  // endregion reset keypad

  fun resetState() {
    // Returns the state to its initial progress value so that a previous event or failure is not
    // shown again.
    stateFlow.value = newInitializationProgress("initialization")
  }

  private fun setErrorState(errorMessage: String, errorTag: String) {
    stateFlow.value = newEventFailure(
      errorMessage = errorMessage,
      tag = errorTag
    )
  }

  /**
   * Closes any lock connection left open when the view model is destroyed.
   */
  override fun onCleared() {
    connectionManager.disconnect()
    super.onCleared()
  }

  /**
   * The events the screen reacts to, each wrapped in an OperationResult.
   */
  sealed class ViewState {
    object ViewStateIdle : ViewState()
    data class GetDeviceResource(val productImageUrl: String) : ViewState()
    class ViewStateIntent(val launchIntent: Intent) : ViewState()
    object ViewStateKeypadReset : ViewState()
  }

  companion object {
    private val LOG = LoggerProvider.getLogger(PandoraResetViewModel::class.java.simpleName)
  }
}
