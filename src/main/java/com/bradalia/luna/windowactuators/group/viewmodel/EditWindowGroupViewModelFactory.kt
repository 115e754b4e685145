/*
 * Builds an EditWindowGroupViewModel for one system and group, passing it three repositories that
 * AppComponent injects while the factory is constructed. Injection runs in init, so the lateinit
 * fields are set before create can read them. create ignores modelClass and casts the new view
 * model to T.
 */
package com.bradalia.luna.windowactuators.group.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.ActuatorRepository
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.NewWindowGroupRepository
import unnamed.WindowActuatorGroupRepository

class EditWindowGroupViewModelFactory(
    private val systemId: String,
    private val groupId: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EditWindowGroupViewModel(
            DispatcherProvider.get(),
            systemId,
            groupId,
            windowActuatorGroupRepository,
            newWindowGroupRepository,
            actuatorRepository
        ) as T
    }

    @Inject
    lateinit var windowActuatorGroupRepository: WindowActuatorGroupRepository

    @Inject
    lateinit var actuatorRepository: ActuatorRepository

    @Inject
    lateinit var newWindowGroupRepository: NewWindowGroupRepository

    init {
        AppComponent.get().inject(this)
    }
}
