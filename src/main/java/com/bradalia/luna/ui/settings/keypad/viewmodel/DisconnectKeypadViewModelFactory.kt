/*
 * Builds a DisconnectKeypadViewModel for one lock id, combining it with repositories injected at
 * construction and the secondary service from ServiceRegistry.
 */
package com.bradalia.luna.ui.settings.keypad.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.network.http.ApiClientWrapper

import unnamed.AppComponent
import unnamed.KeypadRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

class DisconnectKeypadViewModelFactory(
        private val lockId: String
) : ViewModelProvider.Factory {
    init {
        // Injection runs in the constructor, so the lateinit fields are set before create can be
        // called.
        AppComponent.get().inject(this)
    }

    lateinit var lockRepository: LockRepository
    lateinit var keypadRepository: KeypadRepository
    lateinit var httpClient: ApiClientWrapper

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns this model whatever modelClass asks for; the service is read on each call.
        return DisconnectKeypadViewModel(
                lockId,
                lockRepository,
                keypadRepository,
                ServiceRegistry.secondaryService
        ) as T
    }
}
