/*
 * A no-argument callback that passes its state and false to setVisible, then launches the
 * permission request.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel

class PermissionRequestAction(
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        setVisible(state, false)
        // The request covers the array from requiredPermissions(); the per-permission grant map
        // comes back through the launcher's own result callback, not as a return value.
        launcher.launch(WindowActuatorSetupHubViewModel.PermissionsHolder.requiredPermissions())
    }
}
