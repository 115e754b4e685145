/*
 * Builds BridgeSetupScanDevicesViewModel with the stored application and setup type, fixing the
 * dispatcher to Dispatchers.IO.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import kotlinx.coroutines.Dispatchers

internal class BridgeSetupScanDevicesViewModelFactory(
    private val application: Application,
    private val bridgeSetupType: BridgeSetupType,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and casts unchecked, so it only suits requests for this view model.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BridgeSetupScanDevicesViewModel(application, bridgeSetupType, Dispatchers.IO) as T
}
