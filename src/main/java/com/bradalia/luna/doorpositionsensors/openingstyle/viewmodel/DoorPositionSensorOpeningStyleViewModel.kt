/*
 * Loads a door position sensor's stored opening mode, lets the user choose a new one, saves it
 * through the settings repository and then writes it to the sensor over Bluetooth. All screen
 * state sits in one StateFlow of UiState, and each helper swaps a single field through copy inside
 * update. A save runs beginModeUpdate, then the repository update, then connectBluetooth, then
 * either the cached device or the onGetConnectionFinished callback, then applySensorMode, which
 * ends in Done, Rebooting or Error. The wake lock is disabled on construction and re-enabled in
 * onCleared.
 */
package com.bradalia.luna.doorpositionsensors.openingstyle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.BleConnectionManager
import com.bradalia.ble2.BleDevice
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DoorPositionSensorUpdate
import unnamed.LoggerProvider
import unnamed.OpeningMode
import unnamed.SettingsRepository
import unnamed.WakeLockManager
import unnamed.tf2
import java.util.UUID

class DoorPositionSensorOpeningStyleViewModel(
	private val dispatcher: tf2,
	private val doorPositionSensorId: String,
	val doorPositionSensorSerialNumber: String,
	private val settingsRepository: SettingsRepository
) : ViewModel(), BleConnectionManager.ConnectionCallback {

	/**
	 * Holds the mode as stored on load; updateSaveEnabled compares the selected style with it, so
	 * Save is enabled only when the two differ.
	 */
	private var openingMode = OpeningMode.UNKNOWN

	private val _uiStateFlow =  MutableStateFlow(UiState(openingMode, false, false, ViewState.Initial))
	val uiState = _uiStateFlow.asStateFlow()

	private var bluetoothDevice: BleDevice? = null
	/**
	 * A random identifier per instance, returned to the connection manager through
	 * onGetConnectionId.
	 */
	private val connectionId = UUID.randomUUID().toString()
	private val legacyBluetooth: BleConnectionManager = BleConnectionManager.getLegacyInstance()

	data class UiState(
		var openingStyle: OpeningMode,
		var showSpinner: Boolean,
		var enableSaveButton: Boolean,
		val viewState: ViewState
	)

	sealed class ViewState {
		object Initial : ViewState()
		object Error : ViewState()
		object Rebooting : ViewState()
		object Done : ViewState()
	}

	/**
	 * On success both openingMode and the UI's openingStyle take the stored value, so Save starts
	 * disabled; on failure the spinner is hidden and viewState stays Initial.
	 */
	init {
		WakeLockManager.setEnabled(false)
		viewModelScope.launch(dispatcher) {
			updateSpinner(true)
			when (val doorPositionInfo = settingsRepository.getDoorPositionInfo(doorPositionSensorId)) {
				is Result.Success -> {
					openingMode = doorPositionInfo.value.settings.openingMode
					setOpeningStyle(openingMode)
					updateSpinner(false)
				}
				is Result.Failure -> {
					updateSpinner(false)
					LOG.b("settingsRepository.getDoorPositionInfo: Show error screen")
				}
			}
		}
	}

	/**
	 * Once a device is cached, later saves skip the connection request and write straight to it.
	 */
	fun connectBluetooth() {
		bluetoothDevice?.let {
			applySensorMode()
		} ?: run {
			// The result arrives asynchronously in onGetConnectionFinished
			legacyBluetooth.getConnection(
				doorPositionSensorSerialNumber,
				BleConnectionManager.ConnectionRequest(BleConnectionManager.DeviceType.DOOR_POSITION_SENSOR),
				this
			)
		}
	}

	fun beginModeUpdate() {
		_uiStateFlow.update { currentState ->
			currentState.copy(viewState = ViewState.Initial)
		}
		updateDoorPositionSensorMode(true)
	}

	fun disconnectDevice(doorPositionSensorSerialNumber: String) {
		bluetoothDevice?.let {
			legacyBluetooth.releaseConnection(doorPositionSensorSerialNumber, this)
			legacyBluetooth.disconnectAll()
		}
	}

	/**
	 * For example, choosing MAGNET writes the setting, reboots the sensor and shows Rebooting,
	 * while any other mode shows Done. When a BluetoothException is thrown or there is no device,
	 * the repository save is repeated without reconnecting and Error is shown.
	 */
	private fun applySensorMode() {
		if (bluetoothDevice != null) {
			try {
				LOG.x("Set DPS mode")
				(bluetoothDevice as BleDevice).writeSetting("DPS_SENSOR", _uiStateFlow.value.openingStyle.intValue)
				// Magnet mode is followed by a sensor reboot
				if (_uiStateFlow.value.openingStyle == OpeningMode.MAGNET) {
					LOG.x("Reboot")
					bluetoothDevice?.reboot(1)
					showRebooting()
				} else {
					showDone()
				}
				updateSpinner(false)
			} catch (e: BluetoothException) {
				LOG.d("Setup failed $e")
				updateDoorPositionSensorMode(false)
				showError()
			}
		} else {
			LOG.d("Some values are null")
			updateDoorPositionSensorMode(false)
			showError()
		}
	}

	private fun updateSpinner(show: Boolean) {
		_uiStateFlow.update { currentState ->
			currentState.copy(showSpinner = show)
		}
	}

	private fun showDone() {
		_uiStateFlow.update { currentState ->
			currentState.copy(viewState = ViewState.Done)
		}
	}

	// Saves the selected opening style; when reconnect is set, the sensor is then configured over Bluetooth
	private fun updateDoorPositionSensorMode(reconnect: Boolean) {
		// On success with reconnect set, the spinner stays visible until applySensorMode or a
		// failed connection clears it. Any exception in this block, including one from
		// connectBluetooth, ends in Error.
		viewModelScope.launch(dispatcher) {
			try {
				updateSpinner(true)
				val update = DoorPositionSensorUpdate(_uiStateFlow.value.openingStyle)

				when (val doorPositionInfo = settingsRepository.updateDoorPositionInfo(doorPositionSensorId, update)) {
					is Result.Success -> {
						if (reconnect) connectBluetooth()
					}
					is Result.Failure -> {
						LOG.y("#UPDATEERROR")
						updateSpinner(false)
						showError()
					}
				}
			} catch (e: Exception) {
				LOG.y("#UPDATEERROR: $e")
				updateSpinner(false)
				showError()
			}
		}
	}

	fun updateSaveEnabled() {
		_uiStateFlow.update { currentState ->
			currentState.copy(enableSaveButton = _uiStateFlow.value.openingStyle != openingMode)
		}
	}

	fun setOpeningStyle(openingMode: OpeningMode) {
		_uiStateFlow.update { currentState ->
			currentState.copy(openingStyle = openingMode)
		}
	}

	fun showError() {
		_uiStateFlow.update { currentState ->
			currentState.copy(viewState = ViewState.Error)
		}
	}

	private fun showRebooting() {
		_uiStateFlow.update { currentState ->
			currentState.copy(viewState = ViewState.Rebooting)
		}
	}

	override fun onGetConnectionId(): String {
		return connectionId
	}

	/**
	 * Success needs both a BleDevice and a null error, so a connection of any other type counts as
	 * a failure and clears the cached device.
	 */
	override fun onGetConnectionFinished(
		bluetoothConnection: BleConnectionManager.Connection?,
		error: BleConnectionManager.ConnectionError?
	) {
		viewModelScope.launch(dispatcher) {
			if (bluetoothConnection is BleDevice && error == null) {
				LOG.x("Bluetooth connection successful")
				bluetoothDevice = bluetoothConnection
				applySensorMode()
			} else {
				bluetoothDevice = null
				LOG.d("Connection failed")
				updateSpinner(false)
				showError()
			}
		}
	}

	/**
	 * The connection is released only if a device was obtained; the wake lock is re-enabled in
	 * either case.
	 */
	override fun onCleared() {
		disconnectDevice(doorPositionSensorSerialNumber)
		WakeLockManager.setEnabled(true)
		super.onCleared()
	}

	companion object {
		private val LOG = LoggerProvider.i(DoorPositionSensorOpeningStyleViewModel::class.java)
	}
}
