/*
 * Builds ModuleEnrollViewModel from the EnrollModule view state given at construction, a
 * LockRepository filled by field injection in init, and the IO dispatcher.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import javax.inject.Inject
import unnamed.AppDispatchers
import unnamed.Injector
import unnamed.LockRepository

class ModuleEnrollViewModelFactory(val viewState : ModuleConfigViewState.EnrollModule) : ViewModelProvider.Factory {
    init {
        // Field injection of lockRepository
        Injector.get().inject(this)
    }

    /**
     * Lateinit with no initializer, so the value injected by the earlier init block is kept and is
     * set before create reads it.
     */
    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * The modelClass argument is ignored; every call returns a new ModuleEnrollViewModel cast to
     * T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ModuleEnrollViewModel(
            lockRepository = lockRepository,
            parentViewState = viewState,
            dispatcher = AppDispatchers.io(),
        ) as T
}
