/*
 * Builds ModuleCompatibleLocksViewModel for ViewModelProvider, passing both ids, the IO dispatcher
 * and a new repository.
 */
package com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import unnamed.CompatibleLocksRepository

class ModuleCompatibleLocksViewModelFactory(
    val moduleSerialNumber: String?,
    val universalDeviceId: String?
) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and casts unchecked, so it suits only requests for
     * ModuleCompatibleLocksViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ModuleCompatibleLocksViewModel(
            moduleSerialNumber,
            universalDeviceId,
            Dispatchers.IO,
            CompatibleLocksRepository()
        ) as T
    }
}
