/*
 * Builds AwaitDeviceOnlineViewModel for one AwaitDeviceOnline step. It takes the two repositories
 * from the app's injection component and the coroutine dispatcher from ServiceRegistry.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BridgeRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class AwaitDeviceOnlineViewModelFactory(private val awaitOnlineStep: WifiSetupStep.AwaitDeviceOnline) :
    ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    init {
        // Injection runs in init, so both lateinit repositories are set before create reads them.
        AppComponent.getInstance().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AwaitDeviceOnlineViewModel(
            lockRepository,
            bridgeRepository,
            awaitOnlineStep,
            ServiceRegistry.secondaryService
        ) as T
    }
}
