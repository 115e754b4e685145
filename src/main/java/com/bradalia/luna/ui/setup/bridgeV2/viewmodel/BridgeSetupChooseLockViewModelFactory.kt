/*
 * Builds the lock chooser's view model for one bridge setup, handing it the setup type and
 * Dispatchers.IO.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import kotlinx.coroutines.Dispatchers

class BridgeSetupChooseLockViewModelFactory(
    private val bridgeSetupType: BridgeSetupType
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: any class asked for gets a BridgeSetupChooseLockViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BridgeSetupChooseLockViewModel(bridgeSetupType, Dispatchers.IO) as T
}
