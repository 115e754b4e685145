/*
 * Builds BridgeSetupRegisterViewModel for one setup type. It takes the repositories from the app
 * component and passes Dispatchers.IO, so the registration work runs off the main thread.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeRepository
import unnamed.LockRepository

class BridgeSetupRegisterViewModelFactory(
    private val bridgeSetupType: BridgeSetupType
) : ViewModelProvider.Factory {
    /**
     * Injection runs in init, before create can be called, so the lateinit repositories are set
     * when create reads them.
     */
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var bridgeRepository: BridgeRepository
    @Inject
    lateinit var lockRepository : LockRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BridgeSetupRegisterViewModel(
            bridgeSetupType,
            bridgeRepository,
            lockRepository,
            Dispatchers.IO
        ) as T
    }
}
