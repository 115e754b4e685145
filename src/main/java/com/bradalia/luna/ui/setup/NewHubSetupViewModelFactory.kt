/*
 * Builds NewHubSetupViewModel from a dispatcher and AlarmHubService injected by AppComponent;
 * create ignores modelClass and casts unchecked.
 */
package com.bradalia.luna.ui.setup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.CoroutineDispatcher

class NewHubSetupViewModelFactory : ViewModelProvider.Factory {

    /**
     * Fills the lateinit fields at construction, before create can read them.
     */
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var dispatcher: CoroutineDispatcher

    @Inject
    lateinit var repository: AlarmHubService

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        @Suppress("UNCHECKED_CAST")
        return NewHubSetupViewModel(dispatcher, repository) as T
    }
}
