/*
 * Lets a no-argument callback switch the multi-device setup screen into a failure state for a
 * failed entry into search mode.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.RegisterDeviceError
import kotlinx.coroutines.flow.update

class EnterSearchModeErrorAction(private val model: WindowActuatorSetupMultiDeviceViewModel) :
    () -> Unit {
    override fun invoke() {
        // The update lambda ignores the current state, so whatever state was showing is replaced
        // by a failure that carries RegisterDeviceError.EnterSearchModeError.
        model._viewState.update {
            ViewModelState.Failure.error(
                "",
                RegisterDeviceError.EnterSearchModeError
            )
        }
    }
}
