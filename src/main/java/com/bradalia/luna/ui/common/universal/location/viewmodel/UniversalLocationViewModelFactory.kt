/*
 * Creates the location view model for one house, passing the house id and the optional current
 * location name given at construction, plus the registry's default dispatcher setting and the
 * injected house repository.
 */
package com.bradalia.luna.ui.common.universal.location.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.HouseRepository
import unnamed.ServiceRegistry

class UniversalLocationViewModelFactory(
    private val houseId: String,
    private val currentLocationName: String?
) : ViewModelProvider.Factory {

    @Inject
    lateinit var houseRepository: HouseRepository

    init {
        // Runs at construction, so houseRepository is set before create reads it; reading an unset
        // lateinit field would throw.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = UniversalLocationViewModel(
            houseId,
            currentLocationName,
            dispatcher = ServiceRegistry.defaultSetting,
            houseRepository,
        )
        return viewModel as T
    }
}
