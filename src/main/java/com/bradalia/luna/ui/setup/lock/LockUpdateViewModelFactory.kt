/*
 * Creates a LockUpdateViewModel for the lock given at construction, whatever class is requested.
 */
package com.bradalia.luna.ui.setup.lock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.Lock

class LockUpdateViewModelFactory(private val lock: Lock) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LockUpdateViewModel(lock) as T
}
