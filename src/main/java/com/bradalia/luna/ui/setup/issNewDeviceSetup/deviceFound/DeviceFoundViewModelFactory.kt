/*
 * Hands the setup resources given at construction, which may be null, to a new
 * DeviceFoundViewModel for any requested class.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.SetupResourcesResponse

class DeviceFoundViewModelFactory(private val setupResources: SetupResourcesResponse?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DeviceFoundViewModel(setupResources) as T
}
