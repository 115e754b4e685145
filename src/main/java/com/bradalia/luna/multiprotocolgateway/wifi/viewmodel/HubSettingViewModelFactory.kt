/*
 * Builds HubSettingViewModel instances for a ViewModelProvider. Each one gets the application, a
 * dispatcher from DispatcherProvider, the four injected repositories and the optional system id.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.WindowSystemRepository

class HubSettingViewModelFactory(
    val application: Application,
    private val systemId: String?
) :
    ViewModelProvider.Factory {

    /**
     * Injection runs in init, so the lateinit repositories are set before create reads them;
     * reading an unset lateinit property throws.
     */
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var mWindowActuatorSystemRepository: WindowSystemRepository

    @Inject
    lateinit var mLockRepository: LockRepository

    @Inject
    lateinit var houseRepository: HouseRepository

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    /**
     * A new HubSettingViewModel is built whatever modelClass is asked for, then cast to T without
     * a check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HubSettingViewModel(
            application,
            DispatcherProvider.dispatcher(),
            mWindowActuatorSystemRepository,
            mLockRepository,
            houseRepository,
            deviceResourceRepository,
            systemId
        ) as T
    }
}
