/*
 * Lets a no-argument callback clear the device-registering flag and then move the multi-device
 * setup flow to the Done step.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel.ViewState
import kotlinx.coroutines.flow.update

class SetErrorStateAltAction(private val model: WindowActuatorSetupMultiDeviceViewModel) :
    () -> Unit {
    override fun invoke() {
        // This matches SetErrorStateAction step for step, except that it publishes ViewState.Done
        // rather than ViewState.Reset.
        model.setRegisteringDevice(false)
        model._viewState.update { ViewModelState.Success.uiStateStepUpdate(ViewState.Done) }
    }
}
