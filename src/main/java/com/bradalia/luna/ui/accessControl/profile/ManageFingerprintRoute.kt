/*
 * Shows the fingerprint management screen for one credential of the current user and turns the
 * screen's callbacks into navigation. The credential is read from the back stack entry's
 * "userCredentialItem" argument and decoded, and the user comes from userState; both go to the
 * view model and the screen. Results go back by popping this destination with a
 * "credentialUpdated" or "credentialRemoved" flag set to true. Errors navigate to the error route
 * built from the reason. A "retryAfterError" entry in this destination's saved state makes the
 * view model repeat its failed operation.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.AccessControlRoutes
import unnamed.AccessErrorReason
import unnamed.decodeParcelable
import unnamed.popBackStackWithResult

/**
 * Route-level wrapper for managing fingerprints
 * Hosts the screen only
 *
 * @param navController NavHostController for navigation actions (used by composable lambdas)
 * @param onComplete Callback passed to the screen as its notification callback
 * @param userState Holder of the current user
 */
internal class ManageFingerprintRoute(
    private val navController: NavHostController,
    private val onComplete: () -> Unit,
    private val userState: MutableState<UserItem?>
) {
    companion object {
        /**
         * Pops this destination through popBackStackWithResult, whose block receives a
         * SavedStateHandle as its receiver; the block sets "credentialUpdated" to true on that
         * handle.
         */
        private fun popBackStackWithCredentialUpdated(navController: NavHostController) {
            navController.popBackStackWithResult {
                markCredentialUpdated(this)
            }
        }

        private fun markCredentialUpdated(handle: SavedStateHandle) {
            handle["credentialUpdated"] = true
        }

        /**
         * Same as the update path, but the flag set on the handle is "credentialRemoved", so the
         * two outcomes can be told apart by key.
         */
        private fun popBackStackWithCredentialRemoved(navController: NavHostController) {
            navController.popBackStackWithResult {
                markCredentialRemoved(this)
            }
        }

        private fun markCredentialRemoved(handle: SavedStateHandle) {
            handle["credentialRemoved"] = true
        }

        private fun navigateToRoute(navController: NavHostController, it: AccessErrorReason) {
            navController.navigate(AccessControlRoutes.errorRoute(it))
        }
    }

    @Composable
    fun manageFingerprintContent(
        scope: AnimatedVisibilityScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Both the arguments bundle and the "userCredentialItem" string must be present. Otherwise
        // checkNotNull throws IllegalStateException with the given message, so the screen cannot
        // be shown without them.
        val userCredentialJson = checkNotNull(
            checkNotNull(navBackStackEntry.arguments) { "argument is null" }.getString("userCredentialItem")
        ) { "There is no value for key `userCredentialItem`" }
        // The decoded credential must also be non-null, or the same exception is thrown.
        val userCredential = checkNotNull(userCredentialJson.decodeParcelable(UserCredentialItem::class.java)) {
            "Unexpected null value"
        }
        val user = userState.requireCurrentUser()

        // The factory gets the current user and this back stack entry as its saved-state registry
        // owner.
        val fingerprintViewModel = viewModel<AccessControlManageFingerprintViewModel>(
            factory = AccessControlManageFingerprintViewModel.Factory(
                userItem = user,
                savedStateRegistryOwner = navBackStackEntry
            )
        )

        // Handle retry after error
        if (navBackStackEntry.savedStateHandle.remove<AccessErrorReason>("retryAfterError") != null) {
            // remove both returns and clears the stored reason, so the retry runs once per stored
            // reason and later recompositions do not repeat it.
            fingerprintViewModel.retryFailedOperation()
        }

        // Each navigation callback is wrapped in remember keyed on navController, so the same
        // lambda instance is passed on every recomposition until the controller changes.
        // onNotification is handed straight through to onComplete.
        ManageFingerprintScreen(
            accessControlManageFingerprintViewModel = fingerprintViewModel,
            user = user,
            selectedUserCredential = userCredential,
            onCredentialUpdated = remember(navController) {
                { popBackStackWithCredentialUpdated(navController) }
            },
            onDeleteFingerprint = remember(navController) {
                { popBackStackWithCredentialRemoved(navController) }
            },
            onGoBack = remember(navController) { PopBackStackAction(navController) },
            onShowErrorDialog = remember(navController) { { reason -> navigateToRoute(navController, reason) } },
            onNotification = onComplete
        )
    }

    /**
     * Callable object used as the back action. Invoking it pops the top destination without
     * setting any result flag.
     */
    private class PopBackStackAction(
        private val navController: NavHostController
    ) : () -> Unit {
        override fun invoke() {
            navController.popBackStack()
        }
    }
}
