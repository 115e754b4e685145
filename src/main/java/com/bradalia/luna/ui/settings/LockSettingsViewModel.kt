/*
 * Holds the lock settings screen state in one state flow, changed only by copying the current
 * value. Callers read viewState and push locks with updateLock, while init streams battery info
 * into the same state once its flag is set. Factory builds instances for a device id through an
 * assisted factory.
 */
package com.bradalia.luna.ui.settings

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.Lock
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import unnamed.AppComponent
import unnamed.BatteryStateManager
import unnamed.LockSettingsState

class LockSettingsViewModel(
  private val lockId: DeviceId,

  private val batteryStateManager: BatteryStateManager,
) : ViewModel() {
  interface AssistedFactory {
    fun create(deviceId: DeviceId): LockSettingsViewModel
  }

  class Factory(
    private val deviceId: DeviceId,
    private val assistedFactory: AssistedFactory = AppComponent.getInstance().lockSettingsViewModelFactory(),
    savedStateRegistryOwner: SavedStateRegistryOwner,
  ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
    /**
     * Key, class and handle go unused; the instance comes from the assisted factory for deviceId.
     */
    override fun <T : ViewModel> create(
      key: String,
      modelClass: Class<T>,
      handle: SavedStateHandle,
    ): T {
      return assistedFactory.create(
        deviceId
      ) as T
    }
  }

  private val state = MutableStateFlow(LockSettingsState())
  /**
   * Same flow, typed read-only, so only this class can change it.
   */
  val viewState: StateFlow<LockSettingsState> get() = state

  init {
    // Starts observing battery info the first time the state flag turns true.
    state.map { it.hasBatteryInfo }.filter { it }.take(1).flatMapLatest {
      // take(1) lets one value through, so this subscribes once and collects until viewModelScope
      // ends.
      batteryStateManager.observeBatteryInfo(lockId)
    }.onEach { batteryInfo: BatteryInfo? ->
      state.update { it.copy(batteryInfo = batteryInfo) }
    }.launchIn(
      viewModelScope
    )
  }

  fun updateLock(lock: Lock) {
    // update retries its copy if a battery update lands between read and write, so neither change
    // is lost.
    state.update { it.copy(lock = lock) }
  }
}
