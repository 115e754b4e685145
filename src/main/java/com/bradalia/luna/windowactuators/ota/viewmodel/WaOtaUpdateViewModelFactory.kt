/*
 * Builds a WaOtaUpdateViewModel for one system id. The repository comes from injection when the
 * factory is built, and a background dispatcher is fetched on each create call.
 */
package com.bradalia.luna.windowactuators.ota.viewmodel

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppDispatchers
import unnamed.Injector
import unnamed.UpdateStateStore
import unnamed.OtaRepository

@Suppress("UNCHECKED_CAST")
@StabilityInferred(parameters = 0)
class WaOtaUpdateViewModelFactory(
    private val application: Application,
    private val systemId: String
) : ViewModelProvider.Factory {

    /**
     * Runs during construction, so the lateinit fields are set before create() reads them. Reading
     * them any earlier would throw.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var otaRepository: OtaRepository

    @Inject
    lateinit var updateStateStore: UpdateStateStore

    /**
     * Ignores modelClass and always returns a WaOtaUpdateViewModel cast to T. The cast is
     * unchecked, which is why the class suppresses that warning.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        WaOtaUpdateViewModel(
            application,
            AppDispatchers.background(),
            otaRepository,
            systemId
        ) as T
}
