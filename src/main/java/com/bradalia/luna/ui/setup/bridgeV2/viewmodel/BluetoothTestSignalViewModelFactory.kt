/*
 * Builds a BluetoothTestSignalViewModel for one lock id, taking its repository from the app
 * component and always using Dispatchers.IO.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.LockRepository

class BluetoothTestSignalViewModelFactory(
    val lockId: String
) : ViewModelProvider.Factory {

    init {
        // Fills the lateinit repository from the app component
        AppComponent.getInstance().inject(this)
    }

    lateinit var lockRepository: LockRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so the cast holds only when BluetoothTestSignalViewModel is
        // requested.
        @Suppress("UNCHECKED_CAST") return BluetoothTestSignalViewModel(
            lockId = lockId,
            lockRepository = lockRepository,
            dispatcher = Dispatchers.IO
        ) as T
    }
}
