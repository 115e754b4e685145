/*
 * Creates a LockFactoryResetViewModel for one lock id. It injects four dependencies when the
 * factory is constructed and hands them to the view model, together with
 * ServiceRegistry.secondaryService and the Application. The lock id is passed through unchanged;
 * it is not looked up here.
 */
package com.bradalia.luna.ui.settings.reset

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.DeviceConnectionService
import unnamed.HouseRepository
import unnamed.Injector
import unnamed.LockFactoryResetUseCase
import unnamed.LockRepository
import unnamed.ServiceRegistry

class LockFactoryResetViewModelFactory(private val lockId: String, private val application: Application) : ViewModelProvider.Factory {

    /**
     * Injection happens at construction, so the lateinit fields are ready before any create call
     * reads them.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    internal lateinit var houseRepository: HouseRepository

    @Inject
    internal lateinit var lockRepository: LockRepository

    @Inject
    internal lateinit var lockFactoryResetUseCase: LockFactoryResetUseCase

    @Inject
    internal lateinit var deviceConnectionService: DeviceConnectionService

    /**
     * The requested modelClass is ignored, and the result is cast to T unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LockFactoryResetViewModel(lockId,
            houseRepository,
            lockRepository,
            ServiceRegistry.secondaryService,
            lockFactoryResetUseCase,
            deviceConnectionService,
            application) as T
    }
}
