/*
 * Builds DigitalPersonalCodeViewModel from a dispatcher and AlarmHubService that are injected into
 * the factory itself.
 */
package com.bradalia.luna.alarms.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.AppComponent

class DigitalPersonalCodeViewModelFactory() : ViewModelProvider.Factory {

    @Inject
    lateinit var dispatcher: CoroutineDispatcher
    @Inject
    lateinit var repository: AlarmHubService


    init {
        // Must run before create, because reading an unset lateinit field throws
        // UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DigitalPersonalCodeViewModel(
            dispatcher,
            repository,
        ) as T
    }
}
