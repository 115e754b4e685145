/*
 * Builds the add-device view model from a dispatcher and an alarm service that init injects from
 * the app component, so both are set before create reads them.
 */
package com.bradalia.luna.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.AppComponent

class AddingDeviceToHouseViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var dispatcher: CoroutineDispatcher

    @Inject
    lateinit var repository: AlarmHubService

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = AddingDeviceToHouseViewModel(
            dispatcher,
            repository
        )
        return viewModel as T
    }
}
