/*
 * Builds a FactoryResetStatusViewModel from the status response it holds, whatever class is asked
 * for.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse

class FactoryResetStatusViewModelFactory(private val status: FactoryResetStatusResponse) : ViewModelProvider.Factory {

    /**
     * The cast holds only when the requested class is FactoryResetStatusViewModel or a supertype.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FactoryResetStatusViewModel(status) as T
}
