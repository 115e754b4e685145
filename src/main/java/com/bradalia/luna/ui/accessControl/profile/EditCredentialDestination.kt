/*
 * Composes the credential-removal screen for the user held in the shared state and routes what the
 * screen reports. Content builds an entry-code view model from that user and restarts it when a
 * retry flag is waiting on the back-stack entry. It then wires the back, error and success
 * callbacks. On success, onDeleteClicked either hands the removal message upward or returns a
 * result to the profile entry, then posts the message through the shared search text and banner
 * state.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewModel
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.RemoveEntryCodeScreen
import unnamed.AccessControlRoutes
import unnamed.AccessErrorReason
import unnamed.UserRole
import unnamed.popBackStackWithResult

/**
 * Handles composing the edit credential screen in the navigation hierarchy for access control.
 */
internal class EditCredentialDestination(
    private val controller: NavHostController,
    private val onDeleted: (String) -> Unit,
    private val context: Context,
    private val state: MutableState<UserItem>,
    private val searchText: MutableState<String>,
    private val bannerVisible: MutableState<Boolean>,
) {

    @Composable
    fun Content(animatedVisibilityScope: AnimatedVisibilityScope, navBackEntry: NavBackStackEntry) {
        // The user is read on every composition, but the factory below is used only when no view
        // model exists yet for this entry, so a later change to the state does not reach a view
        // model that was already created.
        val user = state.requireCurrentUser()
        val viewModel = viewModel<AccessControlEditEntryCodeViewModel>(
            factory = AccessControlEditEntryCodeViewModel.Factory(
                userItem = user,
                savedStateRegisterOwner = navBackEntry,
            )
        )

        // Removing the key consumes the flag, so retry runs once for each stored value rather than
        // on every recomposition; only the presence of the key matters, and the stored reason
        // itself is ignored.
        navBackEntry.savedStateHandle.remove<AccessErrorReason>("retryAfterError")
            ?.let {
                viewModel.retry()
            }

        RemoveEntryCodeScreen(
            viewModel = viewModel,
            onBack = EditCredentialPopBackStack(controller),
            onError = { error -> controller.navigateToError(error) },
            onSuccess = {
                onDeleteClicked(
                    user = user,
                    onDeleted = onDeleted,
                    context = context,
                    navHostController = controller,
                    searchText = searchText,
                    bannerVisible = bannerVisible
                )
            }
        )
    }

    companion object {

        fun NavHostController.navigateToError(error: AccessErrorReason) {
            navigate(AccessControlRoutes.errorRoute(error))
        }

        /**
         * Handles the deletion of the credential: credentials report the removal through [onDeleted],
         * otherwise the profile screen gets a result and the removal message is shown.
         */
        fun onDeleteClicked(
            user: UserItem,
            onDeleted: (String) -> Unit,
            context: Context,
            navHostController: NavHostController,
            searchText: MutableState<String>,
            bannerVisible: MutableState<Boolean>,
        ) {
            // Both branches build the same message from the user's full name; only where the
            // message goes differs.
            if (user.itemType == UserRole.Credential) {
                val removedName = context.getString(R.string.manage_std_removed, user.fullName)
                onDeleted.invoke(removedName)
            }
            else {
                // The lambda runs on a SavedStateHandle, where setCredentialRemovedResult stores
                // credentialRemoved = true; the pop happens before the message is posted.
                navHostController.popBackStackWithResult("profile") {
                    setCredentialRemovedResult()
                }
                val removedName = context.getString(R.string.manage_std_removed, user.fullName)
                searchText.updateSearchText(bannerVisible, removedName)
            }
        }

        private fun SavedStateHandle.setCredentialRemovedResult() {
            set("credentialRemoved", true)
        }
    }
}
