package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import unnamed.xv5

class TestSignalViewModelFactory(private val connectedDevice: ConnectedDevice) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TestSignalViewModel(connectedDevice, xv5.b()) as T
}
