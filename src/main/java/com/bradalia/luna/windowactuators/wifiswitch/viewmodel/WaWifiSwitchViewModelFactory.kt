/*
 * Builds WaWifiSwitchViewModel from the system id, serial number and BSSID given by the caller,
 * the repositories supplied by field injection, and a dispatcher from DispatcherProvider. The
 * repository fields are lateinit, so reading one before injection has run would throw.
 */
package com.bradalia.luna.windowactuators.wifiswitch.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.HubRepository
import unnamed.WaHubCapabilitiesRepository
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

class WaWifiSwitchViewModelFactory(
    private val application: Application,
    private val systemId: String,
    private val serialNumber: String,
    private val bssid: String
) : ViewModelProvider.Factory {
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var waSystemRepository: WindowSystemRepository

    @Inject
    lateinit var waHubCapabilitiesRepository: WaHubCapabilitiesRepository

    @Inject
    lateinit var windowActuatorSettingsRepository: WindowActuatorSettingsRepository

    @Inject
    lateinit var hubRepository: HubRepository

    /**
     * Runs at construction, so every factory instance has its repositories set before any caller
     * can reach create.
     */
    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is never checked: the same view model type is returned for any request and cast
     * unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        WaWifiSwitchViewModel(
            application,
            DispatcherProvider.dispatcher(),
            systemId,
            serialNumber,
            bssid,
            deviceResourceRepository,
            waSystemRepository,
            waHubCapabilitiesRepository,
            windowActuatorSettingsRepository,
            hubRepository
        ) as T
}
