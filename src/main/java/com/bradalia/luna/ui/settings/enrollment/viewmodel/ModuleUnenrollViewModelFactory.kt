/*
 * Creates ModuleUnenrollViewModel for an UnenrollModule state. It fills the lock, lock policy and
 * enrollment repositories by field injection from the app component in init, then passes them to
 * the ViewModel with ServiceRegistry.secondaryService as its dispatcher.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.EnrollmentUpdater
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class ModuleUnenrollViewModelFactory(
    private val viewState: ModuleConfigViewState.UnenrollModule
) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var moduleEnrollmentRepository: EnrollmentUpdater
    @Inject
    lateinit var lockPolicyRepository: LockPolicyRepository

    init {
        // Injection happens here so that all three lateinit fields are set before create reads
        // them. An unset field would throw on access.
        AppComponent.get().inject(this)
    }

    /**
     * Returns a ModuleUnenrollViewModel for any requested class. The cast to T is unchecked, so a
     * wrong request only fails where the result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ModuleUnenrollViewModel(
            lockRepository = lockRepository,
            lockPolicyRepository = lockPolicyRepository,
            parentViewState = viewState,
            moduleEnrollmentRepository = moduleEnrollmentRepository,
            dispatcher = ServiceRegistry.secondaryService
        ) as T
    }
}
