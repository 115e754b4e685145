/*
 * Builds a ScanKeypadViewModel from the caller's serial number, which may be null, plus two
 * repositories injected from the application component. It always passes Dispatchers.IO, so the
 * built view model gets its dispatcher from here rather than choosing one itself.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.KeypadRepository
import unnamed.SetupResourcesRepository

class ScanKeypadViewModelFactory(
    private val serialNumber: String?
) : ViewModelProvider.Factory {
    init {
        // Fills the @Inject lateinit fields below when the factory is built, so they are set
        // before create reads them; a lateinit declaration has no initializer, so its place after
        // this block does not undo the injection.
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var setupResourcesRepository: SetupResourcesRepository

    @Inject
    lateinit var keypadRepository: KeypadRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T = ScanKeypadViewModel(
        serialNumber,
        setupResourcesRepository,
        keypadRepository,
        Dispatchers.IO
    ) as T
}
