/*
 * Builds a ClearEntryCodesViewModel from a ModuleConfigViewState, with the lock repository
 * injected in init before create can run.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState

import javax.inject.Inject

import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.ServiceRegistry

class ClearEntryCodesViewModelFactory(
    private val viewState: ModuleConfigViewState
) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    init {
       AppComponent.get().inject(this)
    }

    /**
     * modelClass is ignored, and a viewState that is not ClearEntryCodes fails the cast with a
     * ClassCastException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ClearEntryCodesViewModel(
            viewState as ModuleConfigViewState.ClearEntryCodes,
            lockRepository,
            ServiceRegistry.secondaryService
        ) as T
    }
}
