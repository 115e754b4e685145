/*
 * Builds ChooseWifiOptionViewModel for one lock and launch source, and fills its dependencies
 * through field injection from AppComponent when the factory is constructed. create ignores
 * modelClass and always returns this view model, which runs its background load on Dispatchers.IO.
 */
package com.bradalia.luna.ui.setup.chooseWifi.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.database.device_properties.DevicePropertiesDatabase
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeCapabilitiesRepository
import unnamed.BridgeRepository
import unnamed.LockRepository

class ChooseWifiOptionViewModelFactory(
    private val lockId: String,
    private val launchedFromSettings: Boolean
) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    @Inject
    lateinit var capabilitiesDao: BridgeCapabilitiesRepository

    @Inject
    lateinit var database: DevicePropertiesDatabase

    @Inject
    lateinit var augustAPIClientWrapper: AugustAPIClientWrapper

    init {
        // Injection runs in init, so every lateinit field is set before create reads it.
        AppComponent.get().inject(this)
    }

    /**
     * The unchecked cast expects callers to ask only for ChooseWifiOptionViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ChooseWifiOptionViewModel(
            lockId,
            lockRepository,
            bridgeRepository,
            database.keypadCapabilitiesDao(),
            augustAPIClientWrapper,
            Dispatchers.IO,
            launchedFromSettings
        ) as T
}
