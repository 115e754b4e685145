/*
 * Builds MasterCodeSettingsViewModel for one lock id, from a LockRepository injected through
 * AppComponent at construction and a service read from ServiceRegistry when create runs.
 */
package com.bradalia.luna.ui.settings.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class MasterCodeSettingsViewModelFactory(
    private val lockId: String?
) : ViewModelProvider.Factory {

    lateinit var lockRepository: LockRepository

    init {
        AppComponent.getInstance().inject(this)
    }

    /**
     * Ignores modelClass, so every request yields a MasterCodeSettingsViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MasterCodeSettingsViewModel(
            lockId,
            lockRepository,
            ServiceRegistry.secondaryService
        ) as T
    }
}
