/*
 * Builds the Wi-Fi options view model with the lock id, the IO dispatcher, a new
 * ChooseWifiRepository and an injected BridgeRepository.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeRepository
import unnamed.ChooseWifiRepository

class ChooseWifiOptionsV2ViewModelFactory(
    private val lockId: String?,
) : ViewModelProvider.Factory {

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    init {
        // Injection runs at construction, so the lateinit bridgeRepository is set before create
        // reads it.
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and returns this view model, cast to T.
        return ChooseWifiOptionsV2ViewModel(
            lockId,
            ioDispatcher = Dispatchers.IO,
            ChooseWifiRepository(),
            bridgeRepository,
        ) as T
    }
}
