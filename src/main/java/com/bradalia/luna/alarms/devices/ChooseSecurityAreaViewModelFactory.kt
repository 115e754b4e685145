/*
 * Creates ChooseSecurityAreaViewModel from a dispatcher and hub service injected by the app
 * component.
 */
package com.bradalia.luna.alarms.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.AppComponent

class ChooseSecurityAreaViewModelFactory : ViewModelProvider.Factory {

    @Inject lateinit var dispatcher: CoroutineDispatcher
    @Inject lateinit var repository: AlarmHubService

    init {
        // Injection runs during construction, so both lateinit fields are set before create reads
        // them.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Unchecked cast: this view model is returned whatever modelClass is asked for.
        return ChooseSecurityAreaViewModel(dispatcher, repository) as T
    }
}
