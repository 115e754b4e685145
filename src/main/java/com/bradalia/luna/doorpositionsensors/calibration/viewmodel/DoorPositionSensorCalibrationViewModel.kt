/*
 * Runs a door position sensor calibration over BLE and publishes its progress as a UiState flow.
 * calibrateForOpen and calibrateForClose first set the requested position state, then either reuse
 * the stored connection or ask the BleManager for one, and onGetConnectionFinished resumes the
 * same step. runCalibrationStep picks the calibration from the current state, so that state must
 * be set before the connection path runs. A successful close calibration reboots the sensor, and
 * any failure ends in Error.
 */
package com.bradalia.luna.doorpositionsensors.calibration.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.BleManager
import com.bradalia.ble2.DeviceConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.LoggerProvider
import unnamed.WakeLockManager
import java.util.UUID
import java.util.concurrent.TimeUnit

class DoorPositionSensorCalibrationViewModel(
  private val dispatcher: CoroutineDispatcher,
  private val doorPositionSensorSerialNumber: String
) : ViewModel(), BleManager.ConnectionCallback {
  companion object {
    private val LOGGER = LoggerProvider.i(this::class.java)
  }

  /**
   * Starts at Idle; every transition goes through update on this flow, and uiState exposes it
   * read-only.
   */
  private val stateFlow = MutableStateFlow<UiState>(UiState(ViewState.Idle))
  val uiState: StateFlow<UiState> = stateFlow.asStateFlow()
  private val bleManager = BleManager.getLegacyInstance()
  /**
   * Random for each instance and handed to the BleManager through onGetConnectionId.
   */
  private val connectionId = UUID.randomUUID().toString()
  /**
   * Set only by onGetConnectionFinished; while it is null, runCalibrationStep does nothing.
   */
  private var connection: DeviceConnection? = null

  init {
      // Stays off for the life of this view model; onCleared turns it back on.
      WakeLockManager.setEnabled(false)
  }

  /**
   * With no stored connection, the step runs later, from onGetConnectionFinished.
   */
  private fun connectIfNeeded()  {
    if (connection != null) {
      runCalibrationStep() // already connected, continue the calibration
    } else {
      bleManager.getConnection(doorPositionSensorSerialNumber, BleManager.ConnectionOptions(BleManager.DeviceType.DOOR_POSITION_SENSOR), this)
    }
  }
  fun disconnect(doorPositionSensorSerialNumber: String){
    // Does nothing when no connection was ever obtained.
    if (connection != null){
      bleManager.releaseConnection(doorPositionSensorSerialNumber, this)
      bleManager.disconnect()
    }
  }
  override fun onCleared() {
    disconnect(doorPositionSensorSerialNumber)
    WakeLockManager.setEnabled(true)
    super.onCleared()
  }
  override fun onGetConnectionFinished(
    bluetoothConnection: BleManager.Connection?,
    error: BleManager.ConnectionError?
  ) {
    viewModelScope.launch(dispatcher) {
      // An error, or a connection that is not a DeviceConnection, counts as failure, and the
      // connection is cleared so the next request connects again.
      if (bluetoothConnection is DeviceConnection && error == null ) {
        LOGGER.x("Bluetooth connection successful")
        connection = bluetoothConnection
        runCalibrationStep()
      } else {
        connection = null
        LOGGER.d("Connection failed")
        stateFlow.update { it.copy(viewState = ViewState.Error) }
      }
    }
  }

  override fun onGetConnectionId(): String {
    return connectionId
  }

  fun calibrateForClose(){
    viewModelScope.launch(dispatcher) {
      LOGGER.x("calibrate for close")
      stateFlow.update { it.copy(viewState = ViewState.ClosePosition) }
      connectIfNeeded()
    }
  }
  fun calibrateForOpen(){
    viewModelScope.launch(dispatcher) {
      LOGGER.x("calibrate for Open")
      stateFlow.update { it.copy(viewState = ViewState.OpenPosition) }
      connectIfNeeded()
    }
  }

  private fun runCalibrationStep(){

    connection?.apply {
      // Set a long BLE inactivity timeout for calibration
      setParameter("BLE_INACTIVITY_TIMEOUT", TimeUnit.SECONDS.toMillis(300).toInt())
      try {
        // Stays -1 unless a branch gets error 0, so a nonzero result or any other state, such as
        // Idle, ends in Error.
        var failure: Int = -1
        if (stateFlow.value.viewState == ViewState.OpenPosition) {
          // Open uses argument 0 and close uses 1; an "error" field of 0 means success.
          val openRet = calibrate(0).getInt(
            "error")
          if (openRet == 0) {
            stateFlow.update { it.copy(viewState = ViewState.OpenCalibrated) }
            failure = 0
          }
        } else if (stateFlow.value.viewState == ViewState.ClosePosition) {
          val closedRet = calibrate(1).getInt(
            "error")
          if (closedRet == 0) {
            LOGGER.x("Reboot the DoorPositionSensor")
            // After a successful close calibration the state moves to Rebooting, not to a
            // calibrated state.
            connection?.reboot(1)
            stateFlow.update { it.copy(viewState = ViewState.Rebooting) }
            failure = 0
          }
        }
        if (failure != 0) {
          LOGGER.d("Error in calibration ${stateFlow.value.viewState}")
          stateFlow.update { it.copy(viewState = ViewState.Error) }
        }
      } catch (error: Exception) {
        LOGGER.d("Error in calibration ${stateFlow.value.viewState}")
        stateFlow.update { it.copy(viewState = ViewState.Error) }
      }
    }
  }

  sealed class ViewState {
    object Idle : ViewState()
    object OpenPosition: ViewState()
    object OpenCalibrated: ViewState()
    object ClosePosition : ViewState()
    object Error: ViewState()
    object Rebooting: ViewState()
  }

  data class UiState(
    val viewState: ViewState
  )
}
