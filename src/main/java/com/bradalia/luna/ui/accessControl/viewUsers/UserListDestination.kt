/*
 * Shows the list of users for one house and routes its events. Selecting a user builds an intent
 * through the caller and launches it for a result. An error navigates to the error route, and back
 * leaves through onNavigateBack. The list reloads in two cases: when a retry result left by the
 * error screen is found, or when the profile activity reports that the user was removed.
 */
package com.bradalia.luna.ui.accessControl.viewUsers

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileActivity
import com.bradalia.luna.ui.accessControl.profile.UserProfileResult
import unnamed.NetworkFailureType
import com.bradalia.luna.utils.replacePlaceholder

internal class UserListDestination(
    private val houseId: String,
    private val onNavigateBack: () -> Unit,
    private val onUserSelected: (UserItem) -> Intent,
    private val navController: NavHostController
) {

    @Composable
    fun AnimatedVisibilityScope.Content(navBackStackEntry: NavBackStackEntry) {
        // The factory receives the houseId and this back stack entry as owner.
        val viewModel: AccessControlViewAllUsersViewModel = viewModel(
            factory = AccessControlViewAllUsersViewModel.Factory(houseId, owner = navBackStackEntry)
        )

        // A retry requested from the error screen reloads the list.
        navBackStackEntry.savedStateHandle.remove<NetworkFailureType>("RESULT_RETRY_AFTER_ERROR")?.let {
            // remove consumes the result, so a later recomposition does not reload the list a
            // second time.
            viewModel.reloadUsers()
        }

        // The remembered launcher keeps its callback across recompositions and passes each
        // activity result on with the current view model.
        val userProfileLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onUserProfileResult(viewModel, result)
        }

        AccessControlViewAllUsersScreen(
            viewModel = viewModel,
            onNavigateBack = onNavigateBack,
            onUserSelected = { user ->
                launchUserSelected(onUserSelected, userProfileLauncher, user)
            },
            onError = { error ->
                navigateToError(navController, error)
            }
        )
    }

    /**
     * The list reloads only when the result carries data, comes from the profile activity and
     * reports UserRemoved. A cancelled launch with null data or any other status leaves the list
     * unchanged.
     */
    private fun onUserProfileResult(viewModel: AccessControlViewAllUsersViewModel, result: ActivityResult) {
        result.data?.let { data ->
            if (BaseActivity.isResultFrom(data, AccessControlUserProfileActivity::class.java)) {
                if (BaseActivity.StatusExtractor.run { data.getStatus(UserProfileResult::class.java) } is UserProfileResult.UserRemoved) {
                    viewModel.reloadUsers()
                }
            }
        }
    }

    private fun launchUserSelected(
        onUserSelected: (UserItem) -> Intent,
        userProfileLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        selectedUser: UserItem
    ) {
        // The caller decides which intent opens the profile, and this class only launches it.
        val userProfileIntent = onUserSelected(selectedUser)
        userProfileLauncher.launch(userProfileIntent)
    }

    private fun navigateToError(controller: NavHostController, error: NetworkFailureType) {
        // For example, NETWORK_CONNECTIVITY_FAILURE should give the route
        // error/NETWORK_CONNECTIVITY_FAILURE, which matches the error destination's pattern.
        controller.navigate("error/{errorType}".replacePlaceholder("errorType", error.name))
    }
}
