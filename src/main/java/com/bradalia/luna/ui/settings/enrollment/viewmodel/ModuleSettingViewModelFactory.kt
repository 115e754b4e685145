/*
 * Creates ModuleSettingViewModel for a ModuleSettings state. It injects the lock repository when
 * the factory is built and hands in ServiceRegistry.secondaryService as the dispatcher.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class ModuleSettingViewModelFactory(private val viewState: ModuleConfigViewState.ModuleSettings) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is never checked. Whatever class is requested, a ModuleSettingViewModel is
     * returned through an unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ModuleSettingViewModel(
            state = viewState,
            lockRepository = lockRepository,
            dispatcher = ServiceRegistry.secondaryService
        ) as T
    }
}
