/*
 * Builds OnboardNewDeviceViewModel from a new DevicePickerRepository,
 * ServiceRegistry.secondaryService as its dispatcher, and an injected LockRepository.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import unnamed.AppComponent
import unnamed.DevicePickerRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class OnboardNewDeviceViewModelFactory: ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        // Injection runs in init, so lockRepository is set before create can read it.
        AppComponent.getInstance().inject(this)
    }
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked; this view model is returned for any requested class and cast
        // to T.
        @Suppress("UNCHECKED_CAST")
        return OnboardNewDeviceViewModel(DevicePickerRepository(),ServiceRegistry.secondaryService,lockRepository) as T
    }
}
