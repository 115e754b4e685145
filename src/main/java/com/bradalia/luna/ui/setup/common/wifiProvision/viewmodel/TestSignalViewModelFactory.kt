/*
 * Builds a TestSignalViewModel for the one device given at construction, running on
 * Dispatchers.IO.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import kotlinx.coroutines.Dispatchers

class TestSignalViewModelFactory(private val connectedDevice: ConnectedDevice) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so asking for another class fails only where the caller uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TestSignalViewModel(connectedDevice, Dispatchers.IO) as T
}
