/*
 * Creates AlarmCodeAccessViewModel from a repository and dispatcher that the app component injects
 * into this factory when it is constructed.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.Injector

class AlarmCodeAccessViewModelFactory : ViewModelProvider.Factory {

    @Inject lateinit var repository: AlarmHubService
    @Inject lateinit var dispatcher: CoroutineDispatcher

    init {
        // Must run before create, because reading either lateinit field before injection throws
        // UninitializedPropertyAccessException.
        Injector.appComponent().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T = AlarmCodeAccessViewModel(repository, dispatcher) as T
}
