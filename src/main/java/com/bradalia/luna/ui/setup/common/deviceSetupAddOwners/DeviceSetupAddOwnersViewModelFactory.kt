/*
 * Builds DeviceSetupAddOwnersViewModel for a given lock or doorbell id. The lock and doorbell
 * repositories come from dependency injection, and the factory supplies a new
 * DeviceOwnerRepository and the IO dispatcher.
 */
package com.bradalia.luna.ui.setup.common.deviceSetupAddOwners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

import unnamed.AppComponent
import unnamed.DeviceOwnerRepository
import unnamed.DoorbellRepository
import unnamed.LockRepository

class DeviceSetupAddOwnersViewModelFactory(
    val lockId: String?,
    val doorbellId: String?)
    : ViewModelProvider.NewInstanceFactory() {

    @Inject lateinit var lockRepository: LockRepository
    @Inject lateinit var doorbellRepository: DoorbellRepository

    init {
        // Injection runs in init, so both lateinit repositories are set before create reads them.
        AppComponent.getInstance().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The view model is returned as T whatever modelClass asks for.
        return DeviceSetupAddOwnersViewModel(
            DeviceOwnerRepository(),
            lockRepository,
            doorbellRepository,
            lockId,
            doorbellId,
            Dispatchers.IO
        ) as T
    }
}
