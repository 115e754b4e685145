/*
 * Builds the fingerprint registration view model from the user, lock and setup values passed to
 * the constructor, the repositories injected at construction, and services read from the service
 * registry. Injection runs in init, so the lateinit repositories are set before create reads them.
 */
package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.SetupResourcesResponse
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.CredentialRepository
import unnamed.DeviceResourceRepository
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class RegisterPandoraFingerprintViewModelFactory
    (private val userId: String,
     private val lockId: String?,
     private val setupResources: SetupResourcesResponse?,
     private val fromSetup: Boolean?) : ViewModelProvider.Factory {

    // Set by AppComponent injection in init; reading this lateinit property before injection
    // throws.
    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository
    @Inject
    lateinit var keypadRepository: KeypadRepository
    @Inject
    lateinit var credentialRepository: CredentialRepository

    init {
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked: the registration view model is always built and cast to T.
        return RegisterPandoraFingerprintViewModel(userId, lockId,
                lockRepository, deviceResourceRepository, keypadRepository, credentialRepository,
                ServiceRegistry.secondaryService,
                ServiceRegistry.defaultSetting,
                setupResources, fromSetup) as T
    }

}
