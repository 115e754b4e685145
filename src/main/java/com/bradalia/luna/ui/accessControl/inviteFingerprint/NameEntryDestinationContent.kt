/*
 * Shows the name input step of the fingerprint invite flow, starting from the full name already
 * held in the shared flow state. Submitting stores the name in the flow view model and then opens
 * "schedule", while dismiss and the back press share one handler that chooses between leaving the
 * flow and popping one step.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.accessControlNameInputScreen
import com.bradalia.luna.ui.accessControl.model.UserSelection

class NameEntryDestinationContent(
  private val selection: UserSelection,
  private val onBack: () -> Unit,
  private val navController: NavHostController,
  private val fingerprintViewModel: AccessControlInviteFingerprintViewModel,
  private val viewState: State<AccessControlInviteFingerprintViewState>,
) {
  @Composable
  fun NameEntryContent(
    animatedVisibilityScope: AnimatedVisibilityScope,
    navBackStackEntry: NavBackStackEntry,
  ) {
    // The same handleBack serves both onDismiss and onBackPressed, so closing the screen and
    // pressing back always act the same way.
    accessControlNameInputScreen(
      name = viewState.value.fullName,
      title = stringResource(R.string.what_is_this_persons_name),
      subTitle = stringResource(R.string.enter_full_name),
      primaryButtonText = stringResource(R.string.continue_to_schedule),
      onDismiss = { handleBack(selection, onBack, navController) },
      onPrimaryButtonClicked = { fullName -> submitFullName(fingerprintViewModel, navController, fullName) },
      onBackPressed = { handleBack(selection, onBack, navController) },
    )
  }

  companion object {
    private fun submitFullName(
      fingerprintViewModel: AccessControlInviteFingerprintViewModel,
      navController: NavHostController,
      fullName: String,
    ) {
      // The name is written before navigating, so the "schedule" destination, which reads the same
      // shared view model, already sees it.
      fingerprintViewModel.updateFullName(fullName)
      navController.navigate("schedule")
    }

    private fun handleBack(
      selection: UserSelection,
      onBack: () -> Unit,
      navController: NavHostController,
    ) {
      // Inviting a new user leaves the flow through onBack; for every other selection, back only
      // returns to the previous destination.
      if (selection is UserSelection.InviteNewUser) {
        onBack()
        return
      }
      navController.navigateUp()
    }
  }
}
