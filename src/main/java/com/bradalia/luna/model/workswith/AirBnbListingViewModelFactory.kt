/*
 * Builds AirbnbListingViewModel for ViewModelProvider, wrapping the API from AugustUtils in
 * AugustAPIClientWrapper and passing ServiceRegistry.secondaryService as its background
 * dispatcher.
 */
package com.bradalia.luna.model.workswith

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.AugustUtils
import unnamed.ServiceRegistry

class AirBnbListingViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val apiClientWrapper =
            AugustAPIClientWrapper(AugustUtils.getAugustAPI())

        val ioDispatcher: CoroutineDispatcher = ServiceRegistry.secondaryService
        // modelClass is ignored and the result is cast unchecked, so this factory must only be
        // asked for AirbnbListingViewModel.
        return AirbnbListingViewModel(
            augustAPIClientWrapper = apiClientWrapper,
            ioDispatcher = ioDispatcher
        ) as T
    }
}
