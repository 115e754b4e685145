/*
 * Supplies a BarcodeScanViewModel built around a bridge capabilities repository, which the app
 * component injects into this factory when the factory is constructed.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.BridgeCapabilitiesRepository
import unnamed.AppComponent

class BarcodeScanViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var bridgeCapabilitiesRepository: BridgeCapabilitiesRepository

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, so a BarcodeScanViewModel is returned whatever modelClass asks
        // for, and callers must request that class.
        return BarcodeScanViewModel(bridgeCapabilitiesRepository) as T
    }
}
