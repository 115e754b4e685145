/*
 * Builds ISSNewDeviceSetupViewModel with dependencies that the app component injects when the
 * factory is constructed, plus Dispatchers.IO for coroutine work.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeCapabilitiesRepository
import unnamed.CapabilitiesUseCase

class ISSNewDeviceSetupViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var issNewDeviceSetupRepository: CapabilitiesUseCase

    @Inject
    lateinit var bridgeCapabilitiesRepository: BridgeCapabilitiesRepository

    init {
        // Injection has to happen here, because create reads the lateinit fields and would throw
        // if they were unset.
        AppComponent.get().inject(this)
    }

    /**
     * Always returns the setup ViewModel, whatever modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ISSNewDeviceSetupViewModel(issNewDeviceSetupRepository, bridgeCapabilitiesRepository, Dispatchers.IO) as T
}
