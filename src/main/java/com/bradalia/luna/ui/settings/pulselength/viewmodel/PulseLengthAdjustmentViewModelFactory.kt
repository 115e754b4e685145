/*
 * Creates a PulseLengthAdjustmentViewModel for one Lock. It passes the lock, the injected
 * lockPolicyRepository and ServiceRegistry.secondaryService; the injected lockRepository is not
 * passed on.
 */
package com.bradalia.luna.ui.settings.pulselength.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.Lock
import javax.inject.Inject
import unnamed.Injector
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class PulseLengthAdjustmentViewModelFactory(val lock: Lock) : ViewModelProvider.Factory {
    /**
     * The init block runs before the lateinit declarations below, but lateinit fields have no
     * initializers, so the injected values are not overwritten.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    internal lateinit var lockRepository: LockRepository

    @Inject
    internal lateinit var lockPolicyRepository: LockPolicyRepository

    /**
     * modelClass is never consulted: every call builds a new view model and casts it to T
     * unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PulseLengthAdjustmentViewModel(
            ServiceRegistry.secondaryService,
            lock,
            lockPolicyRepository
        ) as T
    }
}
