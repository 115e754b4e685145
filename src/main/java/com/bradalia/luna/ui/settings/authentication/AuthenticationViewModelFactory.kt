/*
 * Builds AuthenticationViewModel for one lock id, with the repository filled by field injection
 * during construction and the dispatcher taken from DispatcherModule's default.
 */
package com.bradalia.luna.ui.settings.authentication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.DispatcherModule
import unnamed.Injector
import unnamed.LockRepository

class AuthenticationViewModelFactory(private val lockId: String) : ViewModelProvider.Factory {
    @Inject
    lateinit var lockRepository: LockRepository

    init {
        Injector.get().inject(this)
    }

    /**
     * create ignores modelClass and always returns AuthenticationViewModel, so the unchecked cast
     * holds only when that class is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AuthenticationViewModel(
            lockId,
            lockRepository,
            DispatcherModule.defaultDispatcher(),
        ) as T
    }
}
