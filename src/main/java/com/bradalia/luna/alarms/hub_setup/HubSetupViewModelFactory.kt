/*
 * Creates HubSetupViewModel. On construction it fills its lateinit service and dispatcher fields
 * from the app's injection component, and create builds the view model from them with a
 * DeviceOnlineHelper given null.
 */
package com.bradalia.luna.alarms.hub_setup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.DeviceOnlineHelper

class HubSetupViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var repository: AlarmHubService

    @Inject
    lateinit var dispatcher: CoroutineDispatcher

    init {
        // Injection runs in init so that the lateinit fields are set before create reads them;
        // reading them unset would throw.
        AppComponent.getInstance().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, and the unchecked cast returns this view model whatever class was
        // requested.
        return HubSetupViewModel(
            repository = repository,
            dispatcher = dispatcher,
            deviceOnlineHelper = DeviceOnlineHelper(null)
        ) as T
    }
}
