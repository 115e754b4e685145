/*
 * Builds ModuleNotFoundViewModel from a parent view state, with both repositories filled by field
 * injection from the app component when the factory is constructed. create ignores modelClass and
 * supplies the lock id, the view state and ServiceRegistry.secondaryService as the dispatcher. The
 * parent state must really be a ModuleNotFound, or create throws ClassCastException.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.ServiceRegistry

@StabilityInferred(parameters = 0)
class ModuleNotFoundViewModelFactory(private val parentViewState: ModuleConfigViewState) :
    ViewModelProvider.Factory {
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository
    @Inject
    lateinit var lockRepository: LockRepository

    init {
        // Must run before create. Reading a lateinit field that has not been set throws
        // UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
    }

    /**
     * The unchecked cast to T hides a mismatch until the caller uses the result as another type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ModuleNotFoundViewModel(
            deviceResourceRepository = deviceResourceRepository,
            lockRepository = lockRepository,
            lockId = parentViewState.lockId,
            moduleNotFound = parentViewState as ModuleConfigViewState.ModuleNotFound,
            dispatcher = ServiceRegistry.secondaryService
        ) as T
}
