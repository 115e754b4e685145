/*
 * Builds the remote factory reset view model for ViewModelProvider. It passes on the serial number
 * and scanned lock list given to the factory, two use cases injected through AppComponent, and
 * ServiceRegistry.secondaryService.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.RemoteFactoryResetRequestUseCase
import unnamed.SerialNumberVerifier
import unnamed.ServiceRegistry

class RemoteFactoryResetViewModelFactory(
    private val serialNumber: String?,
    private val scannedLocks: List<String>
) : ViewModelProvider.Factory {

    @Inject lateinit var verifySerialNumberUseCase: SerialNumberVerifier
    @Inject lateinit var requestRemoteFactoryResetUseCase: RemoteFactoryResetRequestUseCase

    /**
     * Injection runs in the constructor so both lateinit use cases are set before create reads
     * them; reading one still unset would throw UninitializedPropertyAccessException.
     */
    init {
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is not inspected: every call builds a RemoteFactoryResetViewModel and casts it to
     * T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RemoteFactoryResetViewModel(ServiceRegistry.secondaryService,
                                                                               verifySerialNumberUseCase, requestRemoteFactoryResetUseCase,
                                                                               serialNumber, scannedLocks) as T
    }
}
