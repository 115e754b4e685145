package com.bradalia.luna.ui.setup.lock.handing.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.Injector
import unnamed.LockRepository

class HandingLockSetupFragmentViewModelFactory(
    private val lockId: String?,
    private val handing: Boolean,
) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * Injection runs at construction, so lockRepository is set before create is called.
     */
    init {
        Injector.get().inject(this)
    }

    /**
     * Always builds HandingLockSetupFragmentViewModel regardless of modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The view model takes the graph's connection service and device data: its assisted
        // factory builds it.
        return AppComponent.get().handingLockSetupFragmentViewModelFactory().create(
            lockId!!,
            handing,
        ) as T
    }
}
