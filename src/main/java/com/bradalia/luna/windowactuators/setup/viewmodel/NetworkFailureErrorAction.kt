/*
 * Lets a no-argument callback put the multi-device setup screen into a failure state for a network
 * error.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.GeneralError
import kotlinx.coroutines.flow.update

class NetworkFailureErrorAction(private val model: WindowActuatorSetupMultiDeviceViewModel) :
    () -> Unit {
    override fun invoke() {
        // The previous state is discarded, and the GeneralError.NetworkFailureError type is what
        // identifies this failure.
        model._viewState.update {
            ViewModelState.Failure.error("", GeneralError.NetworkFailureError)
        }
    }
}
