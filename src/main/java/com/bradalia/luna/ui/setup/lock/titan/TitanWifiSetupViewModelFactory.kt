/*
 * Builds a TitanWifiSetupViewModel for the given lock, which may be null. It uses Dispatchers.IO
 * and a BridgeCapabilitiesRepository that is injected into the factory itself.
 */
package com.bradalia.luna.ui.setup.lock.titan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.Lock
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BridgeCapabilitiesRepository
import kotlinx.coroutines.Dispatchers

class TitanWifiSetupViewModelFactory(private val lock: Lock?) : ViewModelProvider.Factory {

    @Inject
    lateinit var bridgeCapabilitiesRepository: BridgeCapabilitiesRepository

    init {
        // Injection runs at construction, so the lateinit repository is set before create can read
        // it.
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TitanWifiSetupViewModel(lock, Dispatchers.IO, bridgeCapabilitiesRepository) as T
}
