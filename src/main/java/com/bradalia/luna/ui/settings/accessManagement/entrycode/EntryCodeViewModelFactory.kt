/*
 * Supplies EntryCodeViewModel with the lock id, user id, PIN flag and setup-flow flag fixed at
 * construction, plus seven injected dependencies, the registry's secondary service and the
 * application. The init block injects before any create call, so every lateinit field is set by
 * the time the provider asks for a view model.
 */
package com.bradalia.luna.ui.settings.accessManagement.entrycode

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import unnamed.AccessControlRepository
import unnamed.AppComponent
import unnamed.AppFeatureRepository
import unnamed.CredentialRepository
import unnamed.DeviceSyncService
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class EntryCodeViewModelFactory(
    private val application: Application,
    private val lockId: String,
    private val userId: String,
    private val hasPin: Boolean,
    private val isSetupFlow: Boolean = false,
) : ViewModelProvider.Factory {

    init {
        AppComponent.getInstance().inject(this)
    }

    @Inject
    internal lateinit var lockRepository: LockRepository

    @Inject
    internal lateinit var credentialRepository: CredentialRepository

    @Inject
    internal lateinit var lockPolicyRepository: LockPolicyRepository

    @Inject
    internal lateinit var accessControlRepository: AccessControlRepository

    @Inject
    internal lateinit var apiClient: AugustAPIClientWrapper

    @Inject
    internal lateinit var appFeatureRepository: AppFeatureRepository

    @Inject
    internal lateinit var deviceSyncService: DeviceSyncService

    /**
     * The requested class is never checked: each call builds a new EntryCodeViewModel, and the
     * unchecked cast holds only when the caller asked for that class or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Arguments are positional, so their order must follow EntryCodeViewModel's constructor;
        // isSetupFlow is false when the caller leaves it out.
        return EntryCodeViewModel(
            isSetupFlow,
            lockId,
            userId,
            hasPin,
            lockRepository,
            credentialRepository,
            lockPolicyRepository,
            apiClient,
            ServiceRegistry.secondaryService,

            accessControlRepository,
            appFeatureRepository,

            deviceSyncService,
            application
        ) as T
    }
}
