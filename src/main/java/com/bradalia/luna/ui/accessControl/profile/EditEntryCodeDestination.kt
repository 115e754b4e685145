/*
 * Composes the entry-code editing screen for the user in the shared state and connects its
 * navigation. The view model comes from a factory tied to the back-stack entry and is retried when
 * a retry flag is waiting there. The screen's callbacks lead to the removal route, back, or an
 * error route built from the failure reason.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewModel
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeScreen
import unnamed.AccessControlRoutes
import unnamed.AccessErrorReason

/**
 * Handles composing the edit entry code screen in the navigation hierarchy for access control.
 */
internal class EditEntryCodeDestination(
    private val controller: NavHostController,
    private val state: MutableState<UserItem>,
) {

    @Composable
    fun Content(animatedVisibilityScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) {
        // The factory applies only when this entry has no view model yet, so the user captured on
        // first composition fixes its starting data.
        val user = state.requireCurrentUser()
        val viewModel = viewModel<AccessControlEditEntryCodeViewModel>(
            factory = AccessControlEditEntryCodeViewModel.Factory(
                userItem = user,
                savedStateRegisterOwner = navBackStackEntry,
            )
        )

        // Consuming the flag with remove makes the retry fire once for each stored value; the
        // reason value is not used.
        navBackStackEntry.savedStateHandle.remove<AccessErrorReason>("retryAfterError")
            ?.let {
                viewModel.retry()
            }

        AccessControlEditEntryCodeScreen(
            viewModel = viewModel,
            onRemoveEntryCode = {
                controller.navigateToRemoveEntryCode()
            },
            onBackPressed = UserProfilePopBackAction(controller),
            onError = { error -> controller.navigateToError(error) },
        )
    }

    companion object {

        private fun NavHostController.navigateToRemoveEntryCode() {
            // The plain route string removeEntryCode must match a route registered in the
            // navigation graph, or navigate throws.
            navigate("removeEntryCode")
        }

        fun NavHostController.navigateToError(error: AccessErrorReason) {
            navigate(AccessControlRoutes.errorRoute(error))
        }
    }
}
