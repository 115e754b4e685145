/*
 * Hosts the user removal screen for the current user and picks its title from the user's role and
 * the view model's state. The remove-all mode comes from the "isRemoveAllAccess" argument, and
 * that same value drives both the screen and any retry requested through "retryAfterError". The
 * view model's state flow is collected, so the composable runs again when the status or
 * physical-access data changes. On success, a localized message with the user's full name goes to
 * onMessage. Errors navigate to the error route, and back pops the destination.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.AccessControlRoutes
import unnamed.AccessErrorReason
import unnamed.UserRole
import unnamed.requireString

/**
 * Route-level wrapper for remove user full access
 * Hosts the screen only
 *
 * @param navController NavHostController for navigation actions (used by composable lambdas)
 * @param onMessage Callback that receives a message to show to the user
 * @param context Android context for string resources
 * @param userState Holder of the current user
 */
internal class RemoveUserRoute(
    private val navController: NavHostController,
    private val onMessage: (String) -> Unit,
    private val context: Context,
    private val userState: MutableState<UserItem?>
) {
    companion object {
        /**
         * Returns the current value of the collected state. Reading it inside the composable is
         * what makes later updates recompose this function.
         */
        private fun getViewState(
            viewState: State<AccessControlRemoveUserViewState>,
        ): AccessControlRemoveUserViewState = viewState.value

        /**
         * Formats the full-access-removed resource with the user's full name and passes the text
         * to onMessage.
         */
        private fun showUserRemovedMessage(
            onMessage: (String) -> Unit,
            context: Context,
            user: UserItem
        ) {
            onMessage(
                context.getString(R.string.access_control_existing_user_full_access_removed, user.fullName)
            )
        }

        private fun navigateToRoute(
            navController: NavHostController,
            it: AccessErrorReason
        ) {
            navController.navigate(AccessControlRoutes.errorRoute(it))
        }
    }

    @Composable
    fun removeUserContent(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle throws IllegalStateException. The value is parsed with
        // toBoolean, so "true" in any letter case gives true and any other text, such as "1" or
        // "yes", gives false.
        val isRemoveAllAccess = checkNotNull(navBackStackEntry.arguments) { "arguments is null" }.requireString(
            "isRemoveAllAccess"
        ).toBoolean()

        val user = userState.requireCurrentUser()

        val viewModel = viewModel<AccessControlRemoveUserViewModel>(
            factory = AccessControlRemoveUserViewModel.Factory(
                userItem = user,
                owner = navBackStackEntry
            )
        )
        // collectAsState subscribes to the view model's state flow, so each new emission triggers
        // recomposition.
        val uiState = viewModel.state.collectAsState()

        // Handle retry after error
        if (navBackStackEntry.savedStateHandle.remove<AccessErrorReason>("retryAfterError") != null) {
            // The retry reuses the mode read from the arguments. remove clears the key, so it runs
            // once per stored reason.
            viewModel.removeUser(isRemoveAllAccess)
        }

        val state = getViewState(uiState)

        val hasPhysicalAccess = state.hasPhysicalAccess
        // Only the Basic and Owner roles can receive the physical-access title.
        val isBasicOrOwner = user.itemType == UserRole.Basic || user.itemType == UserRole.Owner

        // Branches are tried in order. While the status is Removing, the title is empty whatever
        // the role. Otherwise a Credential user gets the credential text. An Owner with
        // hasPhysicalAccess equal to true gets the physical-access text, but if that value is
        // anything other than true, the comparison fails and the plain user text is used.
        val title = when {
            state.status is AccessControlRemoveUserViewState.Status.Removing -> ""
            user.itemType == UserRole.Credential ->
                stringResource(R.string.access_control_existing_user_full_access_remove_credential)
            isBasicOrOwner && hasPhysicalAccess == true ->
                stringResource(R.string.access_control_existing_user_full_access_remove_user_with_physical_access)
            else ->
                stringResource(R.string.access_control_existing_user_full_access_remove_user)
        }

        RemoveUserAccessScreen(
            viewModel = viewModel,
            removeAccessActionText = title,
            removeAccessDescription = stringResource(R.string.access_control_existing_user_full_access_remove_body),
            isRemoveAllAccess = isRemoveAllAccess,
            onError = { navigateToRoute(navController, it) },
            onBack = remember(navController) { UserProfilePopBackStack(navController) },
            onSuccess = { showUserRemovedMessage(onMessage, context, user) }
        )
    }

    /**
     * Back action object; invoking it only pops the top destination.
     */
    private class UserProfilePopBackStack(
        private val navController: NavHostController
    ) : () -> Unit {
        override fun invoke() {
            navController.popBackStack()
        }
    }
}
