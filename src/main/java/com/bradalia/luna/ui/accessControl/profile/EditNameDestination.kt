/*
 * Navigation destination for renaming a user. It builds AccessControlEditNameViewModel for the
 * shared userItemState, shows the name edit screen wired to updateUserName, and reacts to status
 * changes. Success pops back with the new name under "userNameChanged", passes the banner message
 * to searchTextState and resets the status. Failure opens the error route once per attempt, and a
 * "retryAfterError" result returned from there calls retryFailedUpdate. A modal spinner covers the
 * screen while updating.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.editName.AccessControlEditNameViewModel
import com.bradalia.luna.ui.accessControl.profile.editName.AccessControlEditNameViewState.Status
import com.tallevo.device.core.model.DeviceId

import unnamed.AccessControlRoutes
import unnamed.AccessErrorReason
import unnamed.PelneTroProgressSpinnerModal
import unnamed.UserRole
import unnamed.accessControlNameEditScreen
import unnamed.popBackStackWithResult

class EditNameDestination(
    private val deviceId: DeviceId,
    private val navController: NavHostController,
    private val context: Context,
    private val userItemState: MutableState<UserItem>,
    private val searchTextState: MutableState<String>,
    private val bannerVisibleState: MutableState<Boolean>
) {

    @Composable
    fun AnimatedVisibilityScope.Content(navBackStackEntry: NavBackStackEntry) {
        val userItem = userItemState.value
        val factory =
            AccessControlEditNameViewModel.Factory(
                lockId = if (userItem.itemType == UserRole.None) {
                    deviceId
                } else {
                    userItem.lockId
                },
                userId = userItem.userId,
                fullName = userItem.fullName,
                owner = navBackStackEntry
            )
        val viewModel = viewModel<AccessControlEditNameViewModel>(factory = factory)
        val state = viewModel.state.collectAsState()
        // Saved across leaving and re-entering composition, so a failure opens the error screen
        // only once per update attempt.
        var failureReported by rememberSaveable { mutableStateOf(false) }

        // remove() reads and clears the retry result in one step, so retryFailedUpdate runs once
        // per result rather than on each recomposition.
        if (navBackStackEntry.savedStateHandle
                .remove<AccessErrorReason>("retryAfterError") != null
        ) {
            viewModel.retryFailedUpdate()
        }

        accessControlNameEditScreen(
            name = state.value.fullName,
            title = stringResource(R.string.access_control_edit_name_header_title),
            subTitle = stringResource(R.string.access_control_edit_name_hint),
            primaryButtonText = stringResource(R.string.access_control_edit_name_enter_new_name),
            onPrimaryButtonClicked = viewModel::updateUserName,
            onBackPressed = EditNamePopBackAction(navController),
            isEditMode = true
        )

        // The effect is keyed on the whole state value, so it restarts whenever the collected
        // state changes, and each new status is handled once per change rather than once per
        // recomposition.
        LaunchedEffect(state.value) {
            when (val status = state.value.status) {
                is Status.SuccessfullyUpdated -> {
                    // The result carries the full name from the state that reported success, set
                    // under "userNameChanged" before popping.
                    navController.popBackStackWithResult {
                        set("userNameChanged", state.value.fullName)
                    }
                    val message = context.getString(R.string.access_control_banner_text)
                    searchTextState.updateSearchText(bannerVisibleState, message)
                    viewModel.resetStatus()
                }

                is Status.Updating -> failureReported = false

                is Status.Failure -> {
                    // Status is left as Failure, as retryFailedUpdate needs its operation. A
                    // retry comes back through "retryAfterError"; coming back without one does
                    // not open the error screen again.
                    if (!failureReported) {
                        // The flag is set before navigating and cleared again when a new attempt
                        // reaches Updating, so each attempt's failure pushes only one error
                        // screen.
                        failureReported = true
                        navController.navigate(
                            AccessControlRoutes.errorRoute(status.error)
                        )
                    }
                }
                else -> Unit
            }
        }

        // The spinner is shown on every composition while the status is Updating and dropped as
        // soon as any other status arrives.
        if (state.value.status is Status.Updating) {
            PelneTroProgressSpinnerModal(
                stringResource(R.string.update_progress_dialog_message)
            )
        }
    }
}
