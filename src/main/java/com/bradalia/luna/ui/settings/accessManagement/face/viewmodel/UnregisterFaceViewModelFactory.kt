/*
 * Creates UnregisterFaceViewModel from a possibly null lock id and managed user id, the
 * application, the injected lock and credential repositories, a URL builder and the registry's
 * secondary service. Injecting in init means the lateinit fields are filled before create runs.
 */
package com.bradalia.luna.ui.settings.accessManagement.face.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.CredentialRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class UnregisterFaceViewModelFactory(
    private val lockId: String?,
    private val managedUserId: String?,
    private val application: Application
) : ViewModelProvider.Factory {

    init {
        AppComponent.getInstance().inject(this)
    }

    @Inject
    internal lateinit var lockRepository: LockRepository

    @Inject
    internal lateinit var credentialRepository: CredentialRepository

    @Inject
    internal lateinit var brandedUrlCreator: BrandUrlBuilder

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Null ids are passed through unchanged, and each call ignores modelClass and builds a new
        // instance.
        return UnregisterFaceViewModel(
            application,
            lockId,
            managedUserId,
            lockRepository,
            credentialRepository,
            brandedUrlCreator,
            ServiceRegistry.secondaryService
        ) as T
    }
}
