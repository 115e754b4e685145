/*
 * Builds ModuleEnrollmentOptionViewModel from the ModuleEnrollmentOption view state passed in, an
 * injected EnrollmentUpdater and the IO dispatcher. The injector must fill
 * moduleEnrollmentRepository in init before create runs.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import javax.inject.Inject
import unnamed.AppDispatchers
import unnamed.EnrollmentUpdater
import unnamed.Injector

class ModuleEnrollmentOptionViewModelFactory(val viewState: ModuleConfigViewState.ModuleEnrollmentOption): ViewModelProvider.Factory {

    init {
        // Field injection of moduleEnrollmentRepository
        Injector.get().inject(this)
    }

    @Inject
    lateinit var moduleEnrollmentRepository: EnrollmentUpdater

    /**
     * The modelClass argument is not checked; every call returns a new
     * ModuleEnrollmentOptionViewModel, cast to T, that shares this factory's viewState.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ModuleEnrollmentOptionViewModel(
            repo = moduleEnrollmentRepository,
            parentViewState = viewState,
            dispatcher = AppDispatchers.io()
        ) as T
}
