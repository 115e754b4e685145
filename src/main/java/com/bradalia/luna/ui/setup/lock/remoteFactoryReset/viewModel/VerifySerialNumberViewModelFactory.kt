/*
 * Supplies a VerifySerialNumberViewModel built from the state passed in, whatever modelClass is
 * requested. A state other than VerifySerialNumber makes that view model's constructor throw.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import unnamed.AppComponent

class VerifySerialNumberViewModelFactory(private val states: RemoteFactoryResetStates) : ViewModelProvider.Factory {

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T = VerifySerialNumberViewModel(states) as T
}
