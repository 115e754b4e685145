/*
 * Builds a PandoraSettingsViewModel for one lock from the lock id, the injected repositories and
 * URL builder, and ServiceRegistry.secondaryService; unlike the reset factory it takes no
 * Application.
 */
package com.bradalia.luna.ui.settings.keypad.pandora.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class PandoraSettingsViewModelFactory(private val lockId: String) :
    ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var keypadRepository: KeypadRepository

    @Inject
    lateinit var urlCreator: BrandUrlBuilder

    @Inject
    lateinit var apiClient: AugustAPIClientWrapper

    init {
        // Fills the lateinit fields at construction, before create can read them.
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is ignored; each call builds a fresh PandoraSettingsViewModel and reads
     * secondaryService at that moment.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PandoraSettingsViewModel(
            lockId,
            lockRepository,
            keypadRepository,
            ServiceRegistry.secondaryService,
            urlCreator,
        ) as T
}
