/*
 * Creates a KeypadCapabilitiesViewModel from the injected keypad capabilities repository, running
 * its work on Dispatchers.IO. Member injection in init fills both lateinit fields before create
 * can run.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.database.device_properties.DevicePropertiesDatabase
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.KeypadCapabilitiesRepository

class KeypadCapabilitiesVewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var database: DevicePropertiesDatabase

    @Inject
    lateinit var keypadCapabilitiesRepository: KeypadCapabilitiesRepository

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only the repository and dispatcher are passed on. The unchecked cast returns this type
        // whatever modelClass is requested.
        return KeypadCapabilitiesViewModel(
            keypadCapabilitiesRepository,
            dispatcher = Dispatchers.IO,
        ) as T
    }
}
