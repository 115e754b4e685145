/*
 * Builds KeypadConnectToLockViewModel for a ViewModelProvider. The repositories and sync service
 * are injected into the factory from the app component when it is constructed, then handed with
 * the IO dispatcher, the setup data and the Application to each new view model.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.DeviceSyncService
import unnamed.KeypadCapabilitiesRepository
import unnamed.KeypadRepository
import unnamed.LockRepository

class KeypadConnectToLockViewModelFactory(
    private val keypadSetupDataProvider: KeypadSetupDataProvider?,
    val application: Application
) :
    ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var keypadRepository: KeypadRepository

    @Inject
    lateinit var keypadCapabilitiesRepository: KeypadCapabilitiesRepository

    @Inject
    lateinit var deviceSyncService: DeviceSyncService

    /**
     * Injection runs here so the lateinit fields are set before create reads them.
     */
    init {
        AppComponent.get().inject(this)
    }

    /**
     * modelClass is not checked: this view model is returned for any class asked for.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return KeypadConnectToLockViewModel(
            lockRepository,
            keypadRepository,
            keypadCapabilitiesRepository,
            Dispatchers.IO,
            keypadSetupDataProvider,
            deviceSyncService,
            application
        ) as T
    }
}
