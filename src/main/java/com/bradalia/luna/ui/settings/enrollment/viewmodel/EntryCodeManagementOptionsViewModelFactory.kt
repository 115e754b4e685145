/*
 * Builds an EntryCodeManagementOptionsViewModel from the given view state, three injected
 * repositories and the secondary service read from ServiceRegistry when create runs. Injection
 * happens in the initializer, so the lateinit fields are set before create reads them.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.EnrollmentUpdater
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class EntryCodeManagementOptionsViewModelFactory(
    private val enrollmentViewState: ModuleConfigViewState.EntryCodeManagementOptions,
) : ViewModelProvider.Factory {

    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var lockPolicyRepository: LockPolicyRepository

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var moduleEnrollmentRepository: EnrollmentUpdater

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns that view model whatever modelClass is passed; the unchecked cast to T holds
        // only when the caller asks for EntryCodeManagementOptionsViewModel or one of its
        // supertypes.
        return EntryCodeManagementOptionsViewModel(
            enrollmentViewState,
            lockPolicyRepository,
            lockRepository,
            moduleEnrollmentRepository,
            ServiceRegistry.secondaryService
        ) as T
    }
}
