/*
 * Builds AlarmDataStoreViewModel instances for a ViewModelProvider, passing each the repository
 * injected into this factory when it is constructed.
 */
package com.bradalia.luna.alarms

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent

@StabilityInferred(parameters = 0)
class AlarmDataStoreViewModelFactory  :  ViewModelProvider.Factory{
    /**
     * Injection has to finish before create runs, because create reads the lateinit repository.
     */
    init {
        // Field injection of the repository through the app's dependency graph
        AppComponent.getInstance().inject(this)
    }

    @Inject
    lateinit var alarmRepository: AlarmHubService

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every request gets an AlarmDataStoreViewModel.
        return AlarmDataStoreViewModel(alarmRepository) as T
    }
}
