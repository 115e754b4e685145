/*
 * Renders the user-selection step from the view state's existingUsers list. Choosing a user stores
 * that user in the view model, then routes owners to "intro" and everyone else to "schedule". The
 * back stack entry's saved state handle carries two signals: a "loadUsers" retry action and a
 * "continueRegistration" flag, which sends the user straight to "schedule".
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import unnamed.AccessControlUserSelectionScreen
import unnamed.LazyItemContent
import unnamed.UserRole

/**
 * Destination content for the user selection step.
 */
class UserSelectionComposable(
  private val state: State<AccessControlInviteFingerprintViewState>,
  private val model: AccessControlInviteFingerprintViewModel,
  private val controller: NavHostController,
  private val selection: UserSelection,
  private val onDone: () -> Unit,
) : LazyItemContent {

	@Composable
	override fun invoke(columnScope: AnimatedVisibilityScope, navBackStackEntry: NavBackStackEntry) { Content(columnScope, navBackStackEntry) }

	@Composable
	fun Content(
		animatedContentScope: AnimatedVisibilityScope,
		backStackEntry: NavBackStackEntry
	) {
		val stateHandle = backStackEntry.savedStateHandle
		// Registers two callbacks under the "loadUsers" key. The first loads users only if the
		// list is still null; the second reloads them unconditionally.
		stateHandle.consumeRetryAction(
			"loadUsers",
			{ retryLoadUsersIfEmpty(model, state) },
			{ reloadUsers(model) }
		)

		// The flag is collected as Compose state, so a change in the saved state handle triggers
		// recomposition and restarts the effect below.
		val navigateBackToRoot = stateHandle.getStateFlow("continueRegistration", false).collectAsState().value

		LaunchedEffect(navigateBackToRoot) {
			if (navigateBackToRoot) {
				controller.navigate("schedule")
				// Setting the flag back to false after navigating stops a later recomposition or
				// return to this entry from sending the user to "schedule" again.
				backStackEntry.savedStateHandle["continueRegistration"] = false
			}
		}

		AccessControlUserSelectionScreen(
			title = stringResource(R.string.access_control_invite_fingerprint_page_title),
			subtitle = stringResource(R.string.access_control_invite_fingerprint_page_subtitle),
			items = state.currentViewState.existingUsers,
			onItemSelected = { userItem -> onUserPicked(model, controller, userItem) },
			onBack = { onUserSelectionBack(selection, onDone, controller) }
		)
	}

	companion object {
		fun retryLoadUsersIfEmpty(
			model: AccessControlInviteFingerprintViewModel,
			state: State<AccessControlInviteFingerprintViewState>
		) { if (state.currentViewState.existingUsers == null) model.loadHouseUsers() }

		fun reloadUsers(model: AccessControlInviteFingerprintViewModel) = model.loadHouseUsers()

		fun onUserPicked(model: AccessControlInviteFingerprintViewModel, controller: NavHostController, userItem: UserItem) {
			model.updateUserItem(userItem)
			// Owners skip the schedule step and go straight to "intro".
			if (userItem.itemType == UserRole.Owner) controller.navigate("intro")
			else controller.navigate("schedule")
		}

		fun onUserSelectionBack(selection: UserSelection, onDone: () -> Unit, controller: NavHostController) {
			// With ChooseExistingUser, this screen is the first step, so going back ends the flow.
			// Any other selection pops back one destination.
			if (selection is UserSelection.ChooseExistingUser) onDone() else controller.navigateUp()
		}
	}
}
