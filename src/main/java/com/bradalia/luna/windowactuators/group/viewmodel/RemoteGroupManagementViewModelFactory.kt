/*
 * Builds a RemoteGroupManagementViewModel scoped to a system and a remote, passing it three
 * repositories that AppComponent injects while the factory is constructed.
 */
package com.bradalia.luna.windowactuators.group.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DispatcherProvider
import unnamed.WindowActuatorGroupRepository
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

class RemoteGroupManagementViewModelFactory(
    private val systemId: String = "",
    private val remoteId: String = ""
) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are positional: the dispatcher, then the group, settings and system
        // repositories, then systemId and remoteId.
        return (RemoteGroupManagementViewModel(
            DispatcherProvider.get(),
            windowActuatorGroupRepository,
            windowActuatorSettingsRepository,
            windowActuatorSystemRepository,
            systemId,
            remoteId
        ) as T)
    }

    @Inject
    lateinit var windowActuatorGroupRepository: WindowActuatorGroupRepository

    @Inject
    lateinit var windowActuatorSettingsRepository: WindowActuatorSettingsRepository

    @Inject
    lateinit var windowActuatorSystemRepository: WindowSystemRepository

    /**
     * create reads all three lateinit fields, so injection must finish first. Running it in init
     * ties it to construction.
     */
    init {
        AppComponent.get().inject(this)
    }
}
