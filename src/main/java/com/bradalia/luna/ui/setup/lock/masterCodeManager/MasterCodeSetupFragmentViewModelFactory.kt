/*
 * Creates MasterCodeSetupFragmentViewModel for one lock id, filling lockRepository by injection
 * during construction and supplying ServiceRegistry.secondaryService as the worker dispatcher.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.ServiceRegistry

class MasterCodeSetupFragmentViewModelFactory(private val lockId: String?) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    init {
        AppComponent.get().inject(this)
    }

    /**
     * Always returns this ViewModel, whatever modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        MasterCodeSetupFragmentViewModel(lockId, lockRepository, ServiceRegistry.secondaryService) as T
}
