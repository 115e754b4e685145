package com.bradalia.luna.ui.setup.lock.handing.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.LockRepository

/**
 * The view model factory for the HandingLockActivityViewModel
 */
class HandingLockActivityViewModelFactory constructor(
    /**
     * The stored lockId for this viewModel.
     */
    private val lockId: String,
    /**
     * Indicates if the instructions and subsequent screens has to be shown to the user.
     */
    private val enableBreak: Boolean
) : ViewModelProvider.Factory {
    init {
        // Injection runs at construction, so the lateinit repositories and URL builder are set
        // before create can read them.
        AppComponent.get().inject(this)
    }

    /**
     * Repository for accessing the locks you own.
     */
    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * Creates a URL string from the base URL string.
     */
    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    /**
     * Obtains the deviceResources so we can get the lock handing uri for the get help button.
     */
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    /**
     * Used to create the instance of the view model.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Builds a HandingLockActivityViewModel whatever modelClass asks for; the cast to T is
        // unchecked. Each call makes a new model on the primary dispatcher.
        return HandingLockActivityViewModel(
            mLockId = lockId,
            enableBreak = enableBreak,
            mLockRepository = lockRepository,
            brandedUrlCreator = brandedUrlCreator,
            deviceResourceRepository = deviceResourceRepository,
            mWorkerDispatcher = DispatcherProvider.getPrimaryService()
        ) as T
    }
}
