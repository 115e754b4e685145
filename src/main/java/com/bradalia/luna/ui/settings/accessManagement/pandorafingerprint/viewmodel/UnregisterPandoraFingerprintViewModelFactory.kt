/*
 * Builds the unregister fingerprint view model from a user id and a non-null lock id. Four
 * repositories are injected in init, and two services come from the service registry.
 */
package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.CredentialRepository
import unnamed.DeviceResourceRepository
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class UnregisterPandoraFingerprintViewModelFactory
    (private val userId: String, private val lockId: String) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var keypadRepository: KeypadRepository
    @Inject
    lateinit var credentialRepository: CredentialRepository
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    init {
        // Must run before create, because create reads every lateinit repository.
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked: the unregister view model is always returned, cast to T.
        return UnregisterPandoraFingerprintViewModel(userId, lockId, lockRepository, keypadRepository, credentialRepository,
                deviceResourceRepository,
                ServiceRegistry.secondaryService,
                ServiceRegistry.defaultSetting) as T
    }

}
