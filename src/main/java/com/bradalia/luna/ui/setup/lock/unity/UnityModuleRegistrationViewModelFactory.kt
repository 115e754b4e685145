/*
 * Creates a UnityModuleRegistrationViewModel for a ViewModelProvider. It combines the lock id and
 * entry-code flag passed to its constructor with two repositories that are injected in init.
 */
package com.bradalia.luna.ui.setup.lock.unity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockCapabilitiesRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class UnityModuleRegistrationViewModelFactory(private val lockId: String, private val clearExistingEntryCode: Boolean) : ViewModelProvider.Factory {
    @Inject lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository
    @Inject lateinit var lockRepository: LockRepository
    init {
        // Injection runs during construction, so both repository fields are set before create can
        // read them.
        AppComponent.getInstance().inject(this)
    }
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked and the cast to T is unchecked, so callers must ask for
        // UnityModuleRegistrationViewModel; ServiceRegistry.secondaryService is read again on
        // every call.
        @Suppress("UNCHECKED_CAST")
        return UnityModuleRegistrationViewModel(lockId, lockRepository, lockCapabilitiesRepository, clearExistingEntryCode, ServiceRegistry.secondaryService) as T
    }
}
