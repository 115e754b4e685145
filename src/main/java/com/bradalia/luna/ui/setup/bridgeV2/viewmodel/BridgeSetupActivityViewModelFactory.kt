/*
 * Builds a BridgeSetupActivityViewModel from the application, a setup type and two repositories
 * injected from the app component, always running its work on Dispatchers.IO.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType

import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeCapabilitiesRepository
import unnamed.DeviceResourceRepository

class BridgeSetupActivityViewModelFactory(
    val application: Application,
    val bridgeSetupType: BridgeSetupType,
) : ViewModelProvider.Factory {
    init {
        // Fills the lateinit repositories from the app component
        AppComponent.getInstance().inject(this)
    }

    /**
     * Both repositories are lateinit, so injection in init must set them before create reads them,
     * or reading them throws.
     */
    lateinit var deviceResourceRepository: DeviceResourceRepository
    lateinit var bridgeCapabilitiesRepository: BridgeCapabilitiesRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so this unchecked cast is correct only when
        // BridgeSetupActivityViewModel is requested.
        @Suppress("UNCHECKED_CAST")
        return BridgeSetupActivityViewModel(
            application = application,
            bridgeSetupType = bridgeSetupType,
            deviceResourceRepository = deviceResourceRepository,
            bridgeCapabilitiesRepository = bridgeCapabilitiesRepository,
            dispatcher = Dispatchers.IO,
        ) as T
    }
}
