/*
 * Draws the body of a window actuator hub setup guide: the guide content for the current step,
 * plus a quit confirmation and a permission prompt that appear while their flags are true. The
 * class implements a composable function of PaddingValues, so an instance can be handed straight
 * to a Scaffold content slot. The step, the module info and both dialog flags are MutableState
 * objects shared with the caller, so a write from either side recomposes whatever reads them here.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.bennu.R
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.windowactuators.model.setup.HubSetupStep
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel
import unnamed.ConfirmDialog
import unnamed.RegistrationDialogs

/**
 * Stores the state holders themselves rather than their current values, so invoke reads the latest
 * value on each recomposition.
 */
internal class WindowActuatorHubSetupGuideBodyContent(
    private val showQuitDialog: MutableState<Boolean>,
    private val onQuit: () -> Unit,
    index: Int,
    private val showPermissionDialog: MutableState<Boolean>,
    private val hubSetupStep: MutableState<HubSetupStep>,
    private val moduleInfo1: MutableState<ModuleRegisterInstructionsInfo?>,
    private val moduleInfo2: MutableState<ModuleRegisterInstructionsInfo?>,
    private val moduleInfo3: MutableState<ModuleRegisterInstructionsInfo?>,
    private val moduleInfo4: MutableState<ModuleRegisterInstructionsInfo?>,
    private val hubName: String,
    private val viewModel: WindowActuatorSetupHubViewModel,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Padding is applied before fillMaxSize, so the layout fills only the area left inside the
        // insets passed in by the caller.
        val modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
        ConstraintLayout(modifier = modifier) {
            GuideScreenContent(
                hubSetupStep,
                moduleInfo1,
                moduleInfo2,
                moduleInfo3,
                moduleInfo4,
                hubName,
                viewModel
            )
        }
        // Reading the flag here ties the dialog to it: once something sets it to false, the next
        // recomposition drops the dialog.
        if (showQuitDialog.value) {
            // Keyed on the state object, so the same action instance survives recompositions as
            // long as the same flag is passed in.
            val hideQuitDialog = remember(showQuitDialog) {
                DismissStateAction(showQuitDialog)
            }
            val onConfirm = remember(showQuitDialog, onQuit) {
                DismissAndRunAction(onQuit, showQuitDialog)
            }
            RegistrationDialogs.show(
                RegistrationDialogs.RegistrationDialogType.QuitDeviceRegistration,
                hideQuitDialog,
                onConfirm
            )
        }
        if (showPermissionDialog.value) {
            val title = stringResource(id = R.string.wa_dialog_allow_permissions)
            val body = stringResource(id = R.string.wa_dialog_allow_permissions_content)
            val dismissText = stringResource(id = R.string.all_close)
            val confirmText = stringResource(id = R.string.all_open_settings)
            val hideShowPermissionsDialog = remember(showPermissionDialog) {
                HideStateAction(showPermissionDialog)
            }
            // This action is not wrapped in remember, so a new one is built each time this branch
            // recomposes.
            val onConfirm = PermissionRequestAction(permissionLauncher, showPermissionDialog)
            ConfirmDialog(
                title = title,
                body = body,
                dismissText = dismissText,
                confirmText = confirmText,
                onDismiss = hideShowPermissionsDialog,
                onConfirm = onConfirm
            )
        }
    }
}
