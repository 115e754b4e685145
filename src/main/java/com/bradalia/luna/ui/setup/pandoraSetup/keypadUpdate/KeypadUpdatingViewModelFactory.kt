/*
 * Builds a KeypadUpdatingViewModel from the caller's lock id and Application plus lock and keypad
 * repositories injected from the application component. It always passes Dispatchers.IO, and the
 * injection in init has to finish before create reads the lateinit repositories.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.KeypadRepository
import unnamed.LockRepository

class KeypadUpdatingViewModelFactory(
    val lockId: String,
    private val application: Application
) : ViewModelProvider.Factory {
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var keypadRepository: KeypadRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T = KeypadUpdatingViewModel(
        lockId,
        lockRepository,
        keypadRepository,
        Dispatchers.IO,
        application
    ) as T
}
