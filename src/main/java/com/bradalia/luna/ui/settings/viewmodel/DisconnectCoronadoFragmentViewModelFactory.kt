/*
 * Builds DisconnectCoronadoFragmentViewModel for one bridge id and lock id. Both repositories come
 * from AppComponent field injection, and the dispatcher comes from
 * ServiceRegistry.secondaryService.
 */
package com.bradalia.luna.ui.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BridgeRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class DisconnectCoronadoFragmentViewModelFactory(
    private val bridgeId: String,
    private val lockId: String
) : ViewModelProvider.Factory {

    init {
        // Injection happens in init so the lateinit repositories are set before create reads them.
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    @Inject
    lateinit var lockRepository: LockRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never consulted; each call builds a new view model, and the unchecked cast
        // only satisfies the generic return type.
        @Suppress("UNCHECKED_CAST")
        return DisconnectCoronadoFragmentViewModel(
            bridgeId,
            lockId,
            bridgeRepository,
            lockRepository,
            ServiceRegistry.secondaryService
        ) as T
    }
}
