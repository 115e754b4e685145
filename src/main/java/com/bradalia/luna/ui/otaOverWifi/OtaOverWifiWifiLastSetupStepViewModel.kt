/*
 * Exposes UI state for the last Wi-Fi setup step. It fills in whether the lock's OTA-over-Wifi
 * option is on, but only when the enableOTAOverWifi feature flag reads true. The feature
 * repository is injected in init, so it is ready before
 * checkShouldShowWifiSetupLastStepAutomaticUpdates runs. resetOtaOverWifi sets the value back to
 * false.
 */
package com.bradalia.luna.ui.otaOverWifi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppFeatureRepository
import unnamed.FeatureFlags
import unnamed.StateHolder
import unnamed.AppComponent

class OtaOverWifiWifiLastSetupStepViewModel : ViewModel() {
    @Inject lateinit var appFeatures: AppFeatureRepository

    private val mutableUiState = MutableStateFlow(StateHolder())
    val uiState: StateFlow<StateHolder> = mutableUiState.asStateFlow()

    init {
        AppComponent.get().inject(this)
    }

    fun checkShouldShowWifiSetupLastStepAutomaticUpdates(bridge: Bridge) {
        viewModelScope.launch {
            val isEnabled = appFeatures.getOrNull(FeatureFlags.enableOTAOverWifi)
            // A null flag counts the same as false, so the state is left untouched and keeps any
            // earlier value.
            if (isEnabled != true) {
                return@launch
            }

            mutableUiState.update {
                it.withOtaOverWifi(isLockOtaOverWifiEnabled = bridge.isLockOtaOverWifiEnabled())
            }
        }
    }

    fun resetOtaOverWifi() {
        mutableUiState.update {
            it.withOtaOverWifi(isLockOtaOverWifiEnabled = false)
        }
    }
}
