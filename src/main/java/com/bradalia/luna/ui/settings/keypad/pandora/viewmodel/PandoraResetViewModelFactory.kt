/*
 * Builds a PandoraResetViewModel for one lock. It combines the constructor's application and lock
 * id with repositories injected through AppComponent and two values read from ServiceRegistry.
 */
package com.bradalia.luna.ui.settings.keypad.pandora.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.DeviceResourceRepository
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class PandoraResetViewModelFactory(private val application: Application, private val lockId: String) :
    ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var keypadRepository: KeypadRepository

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var urlCreator: BrandUrlBuilder

    init {
        // Injection runs during construction, so the lateinit fields are filled before create
        // reads them. Reading one earlier would throw UninitializedPropertyAccessException.
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is not consulted: every call returns a new PandoraResetViewModel. ServiceRegistry
     * is read at each call rather than when the factory is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PandoraResetViewModel(
            application,
            lockId,
            lockRepository,
            keypadRepository,
            deviceResourceRepository,
            urlCreator,
            ServiceRegistry.secondaryService,
            ServiceRegistry.defaultSetting,
        ) as T
}
