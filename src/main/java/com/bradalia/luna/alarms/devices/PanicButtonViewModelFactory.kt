/*
 * Builds PanicButtonViewModel from a dispatcher and a service that the app component injects into
 * this factory when it is constructed.
 */
package com.bradalia.luna.alarms.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.AppComponent

class PanicButtonViewModelFactory : ViewModelProvider.Factory {

    @Inject
    internal lateinit var dispatcher: CoroutineDispatcher

    @Inject
    internal lateinit var repository: AlarmHubService

    init {
        // Injection must finish before create reads the lateinit fields, or reading them throws.
        AppComponent.getInstance().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so asking for any other type fails when the caller uses the
        // result.
        @Suppress("UNCHECKED_CAST")
        return PanicButtonViewModel(dispatcher = dispatcher, repository = repository) as T
    }
}
