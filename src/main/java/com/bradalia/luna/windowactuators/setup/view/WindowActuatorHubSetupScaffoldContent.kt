/*
 * Assembles the setup screen as a Scaffold whose top bar is StepContent and whose body is
 * WindowActuatorHubSetupGuideBodyContent. Both parts receive the same step, module info and quit
 * flag states, so a change made through one part shows up in the other. The navigation controller
 * goes only to the top bar. The hub name, view model, permission flag and launcher go only to the
 * body.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.windowactuators.model.setup.HubSetupStep
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel

internal class WindowActuatorHubSetupScaffoldContent(
    private val showQuitDialog: MutableState<Boolean>,
    private val hubSetupStep: MutableState<HubSetupStep>,
    private val moduleInfo1: MutableState<ModuleRegisterInstructionsInfo?>,
    private val moduleInfo2: MutableState<ModuleRegisterInstructionsInfo?>,
    private val moduleInfo3: MutableState<ModuleRegisterInstructionsInfo?>,
    private val moduleInfo4: MutableState<ModuleRegisterInstructionsInfo?>,
    private val navController: NavController,
    private val onQuit: () -> Unit,
    private val index: Int,
    private val showPermissionDialog: MutableState<Boolean>,
    private val hubName: String,
    private val viewModel: WindowActuatorSetupHubViewModel,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The body object is rebuilt on every call to invoke. Because it gets the same state
        // holders, the step and dialog visibility survive the rebuild. Scaffold passes the body
        // the padding that keeps it clear of the top bar.
        Scaffold(
            topBar = {
                StepContent(
                    showQuitDialog = showQuitDialog,
                    hubSetupStep = hubSetupStep,
                    moduleInfo1 = moduleInfo1,
                    moduleInfo2 = moduleInfo2,
                    moduleInfo3 = moduleInfo3,
                    moduleInfo4 = moduleInfo4,
                    navController = navController
                )
            },
            content = WindowActuatorHubSetupGuideBodyContent(
                showQuitDialog,
                onQuit,
                index,
                showPermissionDialog,
                hubSetupStep,
                moduleInfo1,
                moduleInfo2,
                moduleInfo3,
                moduleInfo4,
                hubName,
                viewModel,
                permissionLauncher
            )
        )
    }
}
