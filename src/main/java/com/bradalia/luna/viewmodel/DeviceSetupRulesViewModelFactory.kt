/*
 * Creates DeviceSetupRulesViewModel with an injected perimeter-rules fetcher and Dispatchers.IO,
 * and refuses any other view model class.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.GeofencePerimeterRulesFetcher

class DeviceSetupRulesViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var deviceSetupRulesRepository: GeofencePerimeterRulesFetcher

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This test passes for DeviceSetupRulesViewModel and for any of its supertypes, ViewModel
        // included, because it asks whether modelClass can hold that type.
        if (modelClass.isAssignableFrom(DeviceSetupRulesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DeviceSetupRulesViewModel(
                repository = deviceSetupRulesRepository,
                ioDispatcher = Dispatchers.IO
            ) as T
        }
        // Any other requested class fails here, rather than being handed the wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
