/*
 * Builds SendWifiCredentialViewModel from the screen's device, SSID, password and bridge callback.
 * It fills the two repositories by field injection when constructed and supplies
 * ServiceRegistry.secondaryService as the view model's coroutine dispatcher.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.Outcome
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class SendWifiCredentialViewModelFactory(
    private val application: Application,
    private val connectedDevice: ConnectedDevice,
    private val ssid: String,
    private val password: String?,
    private val onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
) : ViewModelProvider.AndroidViewModelFactory(application) {
    /**
     * Set by the inject call in init, so they are ready before create can run.
     */
    @Inject lateinit var lockrepository: LockRepository
    @Inject lateinit var deviceResourceRepository: DeviceResourceRepository

    init {
        AppComponent.get().inject(this)
    }

    /**
     * Ignores modelClass and always builds a new SendWifiCredentialViewModel with an unchecked
     * cast; each instance starts its own provisioning run from its init block.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SendWifiCredentialViewModel(
            application,
            connectedDevice,
            ssid,
            password,
            lockrepository,
            deviceResourceRepository,
            ServiceRegistry.secondaryService,
            onBridgeInfoAvailable
        ) as T
}
