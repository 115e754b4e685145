/*
 * Shows an error dialog that back press and outside clicks cannot close, with one retry button.
 * Both handlers clear the shared error flag inside a coroutine on the given scope; the button then
 * runs the stored retry action, while dismissal pops the navigation back stack.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.bradalia.bennu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.MessageDialog

@Composable
fun AnimatedVisibilityScope.WADeviceLocationErrorDialog(
    scope: CoroutineScope,
    navController: NavController,
    errorState: MutableState<Boolean>,
    retryState: MutableState<() -> Unit>
) {
    MessageDialog(
        title = stringResource(R.string.dialog_title_error),
        content = stringResource(R.string.network_error_dialog_content),
        showPrimaryButton = true,
        showSecondaryButton = false,
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        primaryButtonLabel = stringResource(R.string.try_again),
        onPrimaryButtonClick = {
            scope.launch {
                errorState.value = false
                // The lambda is read from retryState at click time, so whichever action was stored
                // last is the one that runs.
                retryState.value.invoke()
            }
        },
        onDismiss = {
            scope.launch {
                errorState.value = false
                // Dismissing leaves the screen instead of retrying, after the flag is cleared.
                navController.popBackStack()
            }
        }
    )
}
