/*
 * Builds the module determination view model for one lock id, getting the lock repository and
 * enrollment updater by field injection from the app component. Injection runs in init, so both
 * lateinit fields are set before create can be called.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.EnrollmentUpdater
import unnamed.LockRepository

/**
 * A null lockId is passed through unchanged, and the view model then reports NoLock.
 */
class ModuleDeterminationViewModelFactory(private val lockId: String?) : ViewModelProvider.Factory {
    init {
        AppComponent.getInstance().inject(this)
    }

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var moduleEnrollmentRepository: EnrollmentUpdater

    /**
     * This ignores modelClass and always builds ModuleDeterminationViewModel, passing Dispatchers.IO as
     * its dispatcher.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ModuleDeterminationViewModel(
            lockId,
            lockRepository,
            moduleEnrollmentRepository,
            Dispatchers.IO
        ) as T
}
