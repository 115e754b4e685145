/*
 * Builds the setup view model from the saved state handle the owner's registry supplies, the
 * repository field and a new online helper for each creation.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import unnamed.AlarmRepository
import unnamed.DeviceOnlineHelper
import unnamed.Injector

class AlarmDeviceSetupDataViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * Must be assigned before create runs, or reading it throws.
     */
    lateinit var alarmRepository : AlarmRepository

    init {
        Injector.get().inject(this)
    }

    /**
     * The unchecked cast expects modelClass to be AlarmDeviceSetupDataViewModel.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T = AlarmDeviceSetupDataViewModel(
        handle,
        deviceOnlineHelper = DeviceOnlineHelper(null),
        repository = alarmRepository
    ) as T

}
