/*
 * Creates the device setup view model from the registry's default dispatcher setting and a house
 * repository that init fills by injection from the app component.
 */
package com.bradalia.luna.ui.common.universal.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.HouseRepository
import unnamed.ServiceRegistry

class UniversalDeviceSetupViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var houseRepository: HouseRepository

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are positional: dispatcher setting first, repository second.
        val viewModel = UniversalDeviceSetupViewModel(
            ServiceRegistry.defaultSetting,
            houseRepository,
        )
        return viewModel as T
    }
}
