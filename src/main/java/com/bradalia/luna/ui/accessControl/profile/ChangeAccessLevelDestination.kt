/*
 * Navigation destination for changing a user's access level. It builds ChangeAccessLevelViewModel
 * from the level name in the entry's arguments and from the shared userItemState, then gives the
 * screen callbacks that navigate. Success pops back with the level under "accessLevelChanged".
 * Removal opens the remove-self or remove-user route, depending on whether userId is the current
 * user. Errors open the error route.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.model.User
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.foundation.model.UserId

import unnamed.AccessControlRoutes
import unnamed.AccessLevel
import unnamed.AccessErrorReason
import unnamed.popBackStackWithResult
import unnamed.requireString

class ChangeAccessLevelDestination(
    private val userId: UserId,
    private val navController: NavHostController,
    private val userItemState: MutableState<UserItem>
) {

    @Composable
    fun AnimatedVisibilityScope.Content(navBackStackEntry: NavBackStackEntry) {
        // checkNotNull throws IllegalStateException with "arguments is null" when the entry has no
        // arguments.
        val currentAccessLevel =
            checkNotNull(navBackStackEntry.arguments) { "arguments is null" }.requireString("currentAccessLevel")

        val factory = ChangeAccessLevelViewModel.Factory(
            userItem = userItemState.value,
            currentAccessLevel = AccessLevel.valueOf(currentAccessLevel),
            owner = navBackStackEntry
        )

        // viewModel() reuses any instance already stored for the current owner, so the factory and
        // the userItem it captured only take effect when none exists yet.
        val viewModel = viewModel<ChangeAccessLevelViewModel>(factory = factory)
        val isCurrentUser = User.isCurrent(userId)

        // remove() reads and clears the retry result in one step, so saveChanges reruns once per
        // returned result rather than on every recomposition.
        if (navBackStackEntry.savedStateHandle
                .remove<AccessErrorReason>("retryAfterError") != null
        ) {
            viewModel.saveChanges()
        }

        val onPopBackStack: () -> Unit = navController::popBackStack
        val onSetAccessLevel: (AccessLevel) -> Unit = { accessLevel: AccessLevel ->
            navController.popBackStackWithResult {
                set("accessLevelChanged", accessLevel)
            }
        }
        val onPopBackAfterDelete = {
            when (isCurrentUser) {
                true -> navController.navigate(AccessControlRoutes.removeSelfRoute())
                false -> navController.navigate(AccessControlRoutes.removeUserRoute(false))
            }
        }
        val onNavigateToError: (AccessErrorReason) -> Unit = {
            navController.navigate(AccessControlRoutes.errorRoute(it))
        }

        ChangeAccessLevelScreen(
            viewModel = viewModel,
            onSuccess = onSetAccessLevel,
            onBackPressed = onPopBackStack,
            onRemoveAccess = onPopBackAfterDelete,
            onError = onNavigateToError,
            isLastOwner = viewModel.state.value.userItem.isTheOnlyOwner == true
        )
    }
}
