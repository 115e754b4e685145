/*
 * Builds BridgeSignalStrengthFragmentViewModel for a ViewModelProvider, passing on the application
 * and ids it was given, the repositories filled in by field injection when the factory is
 * constructed, and the dispatcher from DispatcherProvider.
 */
package com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.BridgeCapabilitiesRepository
import unnamed.BridgeSettingRepository
import unnamed.DispatcherProvider
import unnamed.Injector
import unnamed.LockRepository

class BridgeSignalStrengthFragmentViewModelFactory(
    private val application: Application,
    private val lockId: String,
    private val bridgeId: String
) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var bridgeSettingRepository: BridgeSettingRepository

    @Inject
    lateinit var bridgeCapabilitiesRepository: BridgeCapabilitiesRepository

    init {
        // Injection runs at construction so the lateinit repositories are set before create reads
        // them.
        Injector.get().inject(this)
    }

    /**
     * modelClass is not checked; the result is always a new BridgeSignalStrengthFragmentViewModel
     * cast to T.
     */
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        return BridgeSignalStrengthFragmentViewModel(
            application,
            lockId,
            bridgeId,
            lockRepository,
            bridgeSettingRepository,
            bridgeCapabilitiesRepository,
            DispatcherProvider.getDispatcher()
        ) as T
    }
}
