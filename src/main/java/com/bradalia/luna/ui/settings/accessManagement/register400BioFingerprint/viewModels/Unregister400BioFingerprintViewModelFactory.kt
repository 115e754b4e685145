/*
 * Creates Unregister400BioFingerprintViewModel instances for one lock and one user. When the
 * factory is built, four dependencies, including a bridge repository, are field-injected from the
 * app component. Each call to create hands them to the view model along with both ids, the IO
 * dispatcher and the application context.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeRepository
import unnamed.DeviceConnectionService
import unnamed.HouseRepository
import unnamed.LockRepository

class Unregister400BioFingerprintViewModelFactory(
    private val lockID: String,
    private val userID: String,
    private val context: Context
) :
    ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    @Inject
    lateinit var houseRepository: HouseRepository

    @Inject
    lateinit var deviceConnectionService: DeviceConnectionService

    /**
     * This must run before create, because reading a lateinit field that is still unset throws
     * UninitializedPropertyAccessException.
     */
    init {
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The argument order must match the view model constructor: the three repositories first,
        // then the lock and user ids, then the dispatcher, the connection service and the context.
        return Unregister400BioFingerprintViewModel(
            lockRepository,
            bridgeRepository,
            houseRepository,
            lockID,
            userID,
            Dispatchers.IO,
            deviceConnectionService,
            context.applicationContext
        ) as T
    }
}
