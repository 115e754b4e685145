/*
 * Builds a KeypadCheckingUpdatesViewModel for the given lock id, using a LockRepository injected
 * from the application component and always Dispatchers.IO as the dispatcher for the view model's
 * loading and checking.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.LockRepository

class KeypadCheckingUpdatesViewModelFactory(
    val lockId: String
) : ViewModelProvider.Factory {
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var lockRepository: LockRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T = KeypadCheckingUpdatesViewModel(
        lockId,
        lockRepository,
        Dispatchers.IO
    ) as T
}
