/*
 * Builds a CurrentUserOwnerViewModel from the reset state it holds, whatever class is asked for.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates

class CurrentUserOwnerViewModelFactory(private val states: RemoteFactoryResetStates) : ViewModelProvider.Factory {

    /**
     * A state other than CurrentUserOwnerOfLock makes create throw from the view model's init.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CurrentUserOwnerViewModel(states) as T
}
