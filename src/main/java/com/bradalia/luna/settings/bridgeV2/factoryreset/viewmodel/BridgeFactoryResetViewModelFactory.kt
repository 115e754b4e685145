/*
 * Builds the bridge reset view model for one lock id. Its three repositories are filled by field
 * injection from the app component when the factory is constructed, and the view model it creates
 * runs its work on the IO dispatcher.
 */
package com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeSettingRepository
import unnamed.DeviceResourceRepository
import unnamed.LockRepository

class BridgeFactoryResetViewModelFactory(
    private val lockId: String
): ViewModelProvider.Factory {

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var bridgeSettingRepository: BridgeSettingRepository

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is ignored and this always returns the bridge reset view model, so the factory
     * must only be asked for that type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BridgeFactoryResetViewModel(
            lockId = lockId,
            bridgeSettingRepository = bridgeSettingRepository,
            deviceResourceRepository = deviceResourceRepository,
            lockRepository = lockRepository,
            dispatcher = Dispatchers.IO,
        ) as T
    }
}
