/*
 * Builds KeypadSetupCompleteViewModel for a given lock id and passes in the LockRepository
 * injected into this factory.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.LockRepository

class KeypadSetupCompleteViewModelFactory constructor (
    private val mLockId: String
    ) : ViewModelProvider.Factory {

    init {
        // Injection runs in init, so mLockRepository is set before create can read it.
        AppComponent.get().inject(this)
    }

    @Inject lateinit var mLockRepository : LockRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return KeypadSetupCompleteViewModel(mLockId, mLockRepository) as T
    }
}
