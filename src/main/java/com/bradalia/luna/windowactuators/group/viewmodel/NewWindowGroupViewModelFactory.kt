/*
 * Builds a NewWindowGroupViewModel for one system, with both repositories filled in by
 * AppComponent injection during construction.
 */
package com.bradalia.luna.windowactuators.group.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.ActuatorRepository
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.NewWindowGroupRepository

class NewWindowGroupViewModelFactory(private val systemId: String) : ViewModelProvider.Factory {

    /**
     * modelClass is never checked, so every T request returns a NewWindowGroupViewModel. Because
     * the cast is unchecked, a mismatch fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NewWindowGroupViewModel(
            DispatcherProvider.get(),
            systemId,
            actuatorRepository,
            newWindowGroupRepository
        ) as T
    }

    @Inject
    lateinit var actuatorRepository: ActuatorRepository

    @Inject
    lateinit var newWindowGroupRepository: NewWindowGroupRepository

    init {
        AppComponent.get().inject(this)
    }
}
