/*
 * Lets a no-argument callback clear the device-registering flag and then move the multi-device
 * setup flow to the Reset step.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel.ViewState
import kotlinx.coroutines.flow.update

class SetErrorStateAction(private val model: WindowActuatorSetupMultiDeviceViewModel) :
    () -> Unit {
    override fun invoke() {
        // The registering flag is cleared before the new step is published, so it is already false
        // once Reset is emitted.
        model.setRegisteringDevice(false)
        model._viewState.update { ViewModelState.Success.uiStateStepUpdate(ViewState.Reset) }
    }
}
