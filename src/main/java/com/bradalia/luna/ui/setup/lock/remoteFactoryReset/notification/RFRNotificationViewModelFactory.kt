package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.DispatcherProvider
import unnamed.FactoryResetApi
import unnamed.Injector

/**
 * Factory for the RFRNotificationViewModel, handles injection and wiring.
 */
internal class RFRNotificationViewModelFactory : ViewModelProvider.Factory {

    // Inject Repository
    /** [FactoryResetApi] - A repository to consume api calls. */
    @Inject
    lateinit var remoteFactoryResetRepository: FactoryResetApi

    init {
        // Injection must run here, before create reads the lateinit repository, or that read
        // throws.
        Injector.get().inject(this)
    }


    /**
     * modelClass is ignored, so the cast holds only when RFRNotificationViewModel is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RFRNotificationViewModel(remoteFactoryResetRepository, DispatcherProvider.dispatcher()) as T
    }
}
