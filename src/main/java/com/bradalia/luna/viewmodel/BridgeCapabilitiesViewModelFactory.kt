/*
 * Builds BridgeCapabilitiesViewModel instances from injected dependencies. Construction runs the
 * component's member injection, which fills the database and API client wrapper fields. Each
 * create call reads them, so injection must come first.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.database.device_properties.DevicePropertiesDatabase
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent

class BridgeCapabilitiesViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var database: DevicePropertiesDatabase

    @Inject
    lateinit var augustAPIClientWrapper: AugustAPIClientWrapper

    init {
        // Runs in init so both lateinit fields are set before create reads them; reading one unset
        // throws UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The DAO comes from the database's keypadCapabilitiesDao, and Dispatchers.IO is passed as
        // the dispatcher. The cast is unchecked, so modelClass is not consulted.
        return BridgeCapabilitiesViewModel(
            bridgeCapabilitiesDao = database.keypadCapabilitiesDao(),
            ioDispatcher = Dispatchers.IO,
            augustAPIClientWrapper = augustAPIClientWrapper
        ) as T
    }
}
