/*
 * Builds UnityModuleRegInstructionsViewModel from the constructor's lock id and clear flag, the
 * injected repository and a registry service.
 */
package com.bradalia.luna.ui.setup.lock.unity

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
internal class UnityModuleRegInstructionsFactory(
    private val lockId: String?,
    private val clearExistingEntryCode: Boolean
) : ViewModelProvider.Factory {
    /**
     * Injection runs at construction, so lockRepository is set before any create call.
     */
    init {
        AppComponent.getInstance().inject(this)
    }

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * modelClass is ignored and the cast is unchecked, so a request for any other class fails
     * where it is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        UnityModuleRegInstructionsViewModel(
            ServiceRegistry.secondaryService,
            lockRepository,
            lockId,
            clearExistingEntryCode
        ) as T
}
