/*
 * Lets a no-argument callback move the single-device setup flow straight to its Finished step.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel.SetupViewState
import kotlinx.coroutines.flow.update

class SingleSetErrorStateAction(private val model: WindowActuatorSetupSingleDeviceViewModel) :
    () -> Unit {
    override fun invoke() {
        // Unlike the multi-device actions, this sets no registering flag and replaces whatever
        // state was showing with SetupViewState.Finished.
        model._viewState.update { ViewModelState.Success.uiStateStepUpdate(SetupViewState.Finished) }
    }
}
