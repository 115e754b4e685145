/*
 * Builds the WifiProvisionViewModel for one device and bridge workflow. It passes in repositories
 * that the application's dependency-injection component sets on this factory during construction.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeRepository
import unnamed.BridgeType
import unnamed.DeviceResourceRepository
import unnamed.DoorbellRepository
import unnamed.LockRepository

class WifiProvisionViewModelFactory(
    private val application: Application,
    private val connectedDevices: ConnectedDevice,
    private val workFlowType: BridgeType
) : ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * Filled by the inject call in init. Because these are lateinit, reading any of them before
     * that call throws.
     */
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository
    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var bridgeRepository: BridgeRepository
    @Inject
    lateinit var doorbellRepository: DoorbellRepository

    init {
        AppComponent.get()
            .inject(this)
    }

    /**
     * modelClass is not checked: every request returns a WifiProvisionViewModel, cast unchecked to
     * T, that runs on Dispatchers.IO.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return WifiProvisionViewModel(
            application = application,
            connectedDevice = connectedDevices,
            workFlowType = workFlowType,
            deviceResourceRepository = deviceResourceRepository,
            lockRepository = lockRepository,
            bridgeRepository = bridgeRepository,
            doorbellRepository = doorbellRepository,
            dispatcher = Dispatchers.IO
        ) as T
    }
}
