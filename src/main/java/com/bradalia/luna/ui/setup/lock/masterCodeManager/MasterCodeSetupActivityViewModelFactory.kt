/*
 * Builds the master code view model for one lock id, supplying the injected lock repository and
 * ServiceRegistry.secondaryService as its worker dispatcher.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.ServiceRegistry

/**
 * [ViewModelProvider.Factory] that provides a [MasterCodeSetupActivityViewModel].
 */
class MasterCodeSetupActivityViewModelFactory(
    private val lockId: String?
) : ViewModelProvider.Factory {
    /**
     * Injection runs at construction, so lockRepository is set before the framework calls create.
     */
    init {
        AppComponent.get().inject(this)
    }
    /**
     * The view model is returned whatever modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MasterCodeSetupActivityViewModel(
            lockId,
            lockRepository,
            ServiceRegistry.secondaryService
        ) as T
    }
    /**
     * Set by the inject call in init; reading it before then would throw.
     */
    lateinit var lockRepository: LockRepository

}
