/*
 * Supplies the status dashboard view model to the lifecycle provider, with both repository fields
 * filled by injection in init so they are set before create reads them.
 */
package com.bradalia.luna.ui.common.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AlarmHubService
import unnamed.AppComponent
import unnamed.FavoritesRepository
import unnamed.ServiceRegistry

class StatusDashboardViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var alarmRepository: AlarmHubService

    @Inject
    lateinit var favoriteRepository: FavoritesRepository

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so every requested class receives this view model, cast to
        // T.
        return StatusDashboardViewModel(
            dispatcher = ServiceRegistry.defaultSetting,
            alarmRepository,
            favoriteRepository
        ) as T
    }

}
