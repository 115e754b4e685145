/*
 * Creates RegisterFaceViewModel for one lock and user, combining those ids and the application
 * with an injected URL builder, the lock and credential repositories and the registry's secondary
 * service. Injection runs in init, before create can be reached, so the lateinit fields are ready.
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

class RegisterFaceViewModelFactory(
    private val lockId: String,
    private val userId: String,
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

    /**
     * modelClass is ignored, so each call returns a new RegisterFaceViewModel cast to the
     * requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RegisterFaceViewModel(
            application,
            lockId,
            userId,
            brandedUrlCreator,
            lockRepository,
            credentialRepository,
            ServiceRegistry.secondaryService
        ) as T
    }
}
