/*
 * Builds ChooseHubViewModel from a dispatcher and a hub service injected from the app component.
 */
package com.bradalia.luna.alarms.devices.choosehub

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.AppComponent

class ChooseHubViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var dispatcher: CoroutineDispatcher
    @Inject
    lateinit var repository: AlarmHubService

    init {
        AppComponent.getInstance().inject(this)
    }

    /**
     * Returns ChooseHubViewModel whatever modelClass is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ChooseHubViewModel(
            repository,
            dispatcher,
        ) as T
    }

}
