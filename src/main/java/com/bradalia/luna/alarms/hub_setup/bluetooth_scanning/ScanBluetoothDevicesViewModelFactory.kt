/*
 * Builds the scan view model with a dispatcher injected from the app component in init. The
 * lateinit field is therefore set before create reads it.
 */
package com.bradalia.luna.alarms.hub_setup.bluetooth_scanning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AppComponent

class ScanBluetoothDevicesViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var dispatcher: CoroutineDispatcher

    init {
        AppComponent.getInstance().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ScanBluetoothDevicesViewModel(dispatcher) as T
    }
}
