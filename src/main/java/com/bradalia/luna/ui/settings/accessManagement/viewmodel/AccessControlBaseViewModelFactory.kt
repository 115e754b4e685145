/*
 * Builds AccessControlBaseViewModel from the lock and keypad repositories, which AppComponent
 * injects into the factory's lateinit fields during init.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.KeypadRepository
import unnamed.LockRepository

@StabilityInferred(parameters = 0)
class AccessControlBaseViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var keypadRepository: KeypadRepository

    init {
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is never checked, and the cast to T is unchecked, so a request for another class
     * fails only later, where the caller uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AccessControlBaseViewModel(lockRepository, keypadRepository) as T
}
