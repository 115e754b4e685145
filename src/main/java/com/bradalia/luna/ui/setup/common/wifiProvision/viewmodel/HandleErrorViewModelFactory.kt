/*
 * Builds HandleErrorViewModel for one failed setup, passing in the device, error and ssid given at
 * construction. The two repositories come from field injection done in the constructor, and the
 * dispatcher comes from ServiceRegistry when create is called.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiConfigurationError
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class HandleErrorViewModelFactory(
    private val connectedDevice: ConnectedDevice,
    private val error: WifiConfigurationError,
    private val ssid: String
) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    init {
        // This must run before create, because create reads the lateinit fields and would throw if
        // they were never set.
        AppComponent.getInstance().inject(this)
    }

    /**
     * Returns a HandleErrorViewModel whatever modelClass is passed, cast to the requested type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HandleErrorViewModel(
            deviceResourceRepository,
            lockRepository,
            connectedDevice,
            ssid,
            ServiceRegistry.secondaryService,
            error
        ) as T
    }
}
