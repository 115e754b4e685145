/*
 * Builds KeypadSetupViewModel with repositories that come from dependency injection. The init
 * block asks AppComponent to fill both @Inject fields, so they are set before create reads them.
 * create wraps the stored capabilities and setup resources in a new KeypadSetupDataProvider and
 * uses Dispatchers.IO.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.setupFlows

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.KeypadCapabilitiesRepository
import unnamed.LockRepository

class KeypadSetupViewModelFactory constructor(
    private val capabilities: CapabilitiesInput?,
    private val setupResources: SetupResourcesResponse?
) : ViewModelProvider.Factory {
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var keypadCapabilitiesRepository: KeypadCapabilitiesRepository

    @Inject
    lateinit var lockRepository: LockRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The last five provider arguments start out null.
        val requestData = KeypadSetupDataProvider(setupResources, capabilities, null, null, null, null, null)
        // modelClass is never checked, so the unchecked cast returns a KeypadSetupViewModel
        // whatever class was requested.
        return KeypadSetupViewModel(
            keypadCapabilitiesRepository = keypadCapabilitiesRepository,
            lockRepository = lockRepository,
            dispatcher = Dispatchers.IO,
            keypadSetupDataProvider = requestData
        ) as T
    }
}
