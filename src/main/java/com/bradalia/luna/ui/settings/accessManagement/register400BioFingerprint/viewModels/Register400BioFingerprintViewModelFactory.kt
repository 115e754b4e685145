/*
 * Builds Register400BioFingerprintViewModel instances for one lock and one user. When the factory
 * is constructed, three dependencies are field-injected from the app component. Each call to
 * create then passes them to the view model along with the two ids, the IO dispatcher and the
 * application context.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.DeviceConnectionService
import unnamed.HouseRepository
import unnamed.LockRepository

class Register400BioFingerprintViewModelFactory(private val lockID: String, private val userID: String, private val context: Context) :
    ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var houseRepository: HouseRepository

    @Inject
    lateinit var deviceConnectionService: DeviceConnectionService

    /**
     * Injection runs during construction, so the lateinit fields are set before create reads them.
     */
    init {
        AppComponent.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only the application context reaches the view model, not whatever shorter-lived context
        // the factory was given.
        return Register400BioFingerprintViewModel(
            lockRepository,
            houseRepository,
            lockID,
            userID,
            Dispatchers.IO,
            deviceConnectionService,
            context.applicationContext
        ) as T
    }
}
