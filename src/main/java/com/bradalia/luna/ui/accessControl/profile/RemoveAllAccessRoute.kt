/*
 * Hosts the screen that removes every kind of access for the current user, and connects its
 * outcomes to navigation and a message. The user is taken from userState and given to the removal
 * view model, whose factory also receives this back stack entry. On success, a localized message
 * containing the user's full name is passed to onMessage. Errors navigate to the error route for
 * the reason, and back pops the destination. The remove-all mode is fixed to true here, both for
 * the screen and for a retry.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.AccessControlRoutes
import unnamed.AccessErrorReason

/**
 * Route-level wrapper for remove all user access
 * Hosts the screen only
 *
 * @param navController NavHostController for navigation actions (used by composable lambdas)
 * @param onMessage Callback that receives a message to show to the user
 * @param context Android context for string resources
 * @param userState Holder of the current user
 */
internal class RemoveAllAccessRoute(
    private val navController: NavHostController,
    private val onMessage: (String) -> Unit,
    private val context: Context,
    private val userState: MutableState<UserItem?>
) {
    companion object {
        /**
         * Formats the full-access-removed string resource with the user's full name as its
         * argument, then sends the resulting text to onMessage.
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

        /**
         * Builds the error destination from the reason and pushes it on top of this route.
         */
        private fun navigateToRoute(
            navController: NavHostController,
            it: AccessErrorReason,
        ) {
            navController.navigate(AccessControlRoutes.errorRoute(it))
        }
    }

    @Composable
    fun removeAllAccessContent(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val user = userState.requireCurrentUser()

        val viewModel = viewModel<AccessControlRemoveUserViewModel>(
            factory = AccessControlRemoveUserViewModel.Factory(
                userItem = user,
                owner = navBackStackEntry
            )
        )

        // Handle retry after error
        if (navBackStackEntry.savedStateHandle.remove<AccessErrorReason>("retryAfterError") != null) {
            // Passing true keeps the retry in the same remove-all mode the screen is given. remove
            // also clears the key, so this fires once per stored reason rather than on every
            // recomposition.
            viewModel.removeUser(true)
        }

        // Title and body come from fixed resources, so here they do not vary with the user's role
        // or the view model's state.
        val title = stringResource(R.string.access_control_existing_user_remove)
        val removeAccessText = stringResource(R.string.access_control_existing_user_remove_body)

        // onError and onSuccess are new lambdas on each recomposition, while onBack is remembered
        // per navController.
        RemoveUserAccessScreen(
            viewModel = viewModel,
            removeAccessActionText = title,
            removeAccessDescription = removeAccessText,
            isRemoveAllAccess = true,
            onError = { navigateToRoute(navController,it) },
            onBack = remember(navController) { PopBackStackAction(navController) },
            onSuccess = { showUserRemovedMessage(onMessage, context, user) }
        )
    }

    /**
     * Back action as a callable object; invoking it pops the top destination with no result
     * attached.
     */
    private class PopBackStackAction(
        private val navController: NavHostController
    ) : () -> Unit {
        override fun invoke() {
            navController.popBackStack()
        }
    }
}
