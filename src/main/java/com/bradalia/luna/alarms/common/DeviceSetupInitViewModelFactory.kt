/*
 * Creates DeviceSetupInitViewModel with a dispatcher and hub service that the app's dependency
 * graph injects into this factory when it is constructed.
 */
package com.bradalia.luna.alarms.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.AppComponent

/**
 * ViewModel factory injects dependencies
 */
class DeviceSetupInitViewModelFactory : ViewModelProvider.Factory {

    @Inject
    internal lateinit var dispatcher: CoroutineDispatcher

    @Inject
    internal lateinit var repository: AlarmHubService

    init {
        // Injection runs during construction, so both lateinit fields are set before create can
        // read them.
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is not checked; the cast to T assumes the caller requested
     * DeviceSetupInitViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeviceSetupInitViewModel(
            dispatcher,
            repository
        ) as T
    }
}
