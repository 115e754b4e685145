/*
 * Builds GetWifiCredentialViewModel for the connected device given at construction. The init block
 * fills both repositories by field injection from AppComponent, so they are set before create can
 * run. Whatever modelClass asks for, create returns this view model with Dispatchers.IO through an
 * unchecked cast to T.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeCapabilitiesRepository
import unnamed.LockRepository

class GetWifiCredentialViewModelFactory(
    private val applicaiton: Application,
    private val connectedDevice: ConnectedDevice,
) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockrepository: LockRepository

    @Inject
    lateinit var bridgeCapabilitiesRepository: BridgeCapabilitiesRepository

    init {
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return GetWifiCredentialViewModel(
            applicaiton,
            connectedDevice = connectedDevice,
            lockRepository = lockrepository,
            bridgeCapabilitiesRepository = bridgeCapabilitiesRepository,
            dispatcher = Dispatchers.IO,
        ) as T
    }
}
