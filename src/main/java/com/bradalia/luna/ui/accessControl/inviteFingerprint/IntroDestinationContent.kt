/*
 * Builds the intro step of the fingerprint invite flow as a Compose destination, wiring the intro
 * screen's callbacks to navigation and to two view models: a shared flow-wide one and an intro one
 * created per back stack entry. Error screens are reached by navigating to routes built by
 * ErrorRouteBuilder, and retries or a resume come back through keys in the entry's saved state
 * handle. When "continueRegistration" is set, the intro either starts scanning or moves on to
 * "fingerprintName", then resets the intro view model and clears the flag.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.ErrorRouteBuilder
import unnamed.SetupError
import com.tallevo.device.core.model.DeviceId

/**
 * Holds the flow-level dependencies so IntroContent only needs the per-destination animation scope
 * and back stack entry; the companion helpers take everything as parameters and hold no state.
 */
class IntroDestinationContent(
  private val deviceId: DeviceId,
  private val fingerprintViewModel: AccessControlInviteFingerprintViewModel,
  private val viewState: State<AccessControlInviteFingerprintViewState>,
  private val navController: NavHostController,
  private val flowParams: InviteFingerprintFlowParams,
  private val route: String,
  private val onBack: () -> Unit,
  private val onExit: () -> Unit,
  private val showDialog: MutableState<Boolean>,
) {
  @Composable
  fun IntroContent(
    animatedVisibilityScope: AnimatedVisibilityScope,
    navBackStackEntry: NavBackStackEntry,
  ) {
    // The factory gets the back stack entry as its saved state registry owner, so the intro view
    // model's saved state is tied to this destination's entry.
    val introParams =
      AccessControlInviteFingerprintIntroViewModel.Factory(
        lockId = deviceId,
        savedStateRegistryOwner = navBackStackEntry,
      )
    val introViewModel: AccessControlInviteFingerprintIntroViewModel = viewModel(factory = introParams)
    // Reads the flag as state, so a change made elsewhere recomposes this screen and re-keys the
    // effect below; it reads false until some destination writes the key.
    val continueRegistration =
      navBackStackEntry.savedStateHandle.getStateFlow("continueRegistration", false).collectAsState().value
    // These keys match the retryAction strings passed to the error routes; both error helpers
    // below pass "connect", so a retry from either one ends in checkConnection.
    navBackStackEntry.savedStateHandle.consumeRetryAction("loadProductInfo") {
      refreshProductInfo(fingerprintViewModel)
    }
    navBackStackEntry.savedStateHandle.consumeRetryAction("connect") {
      checkConnection(introViewModel)
    }

    // Resumes the flow once another destination sets the flag, then clears it.
    LaunchedEffect(continueRegistration) {
      if (continueRegistration) {
        onIntroContinue(navController, introViewModel, viewState, fingerprintViewModel)
        // Without this reset the flag would stay true, so a later false-to-true change could not
        // happen and a new resume request would not run the effect again.
        navBackStackEntry.savedStateHandle["continueRegistration"] = false
      }
    }

    AccessControlInviteFingerprintIntroScreen(
      viewModel = introViewModel,
      imageDescription = viewState.value.productImageUrl,
      origin = flowParams.origin,
      onFailedToConnect = { navigateToUnableToConnect(fingerprintViewModel, navController) },
      onFailedToCheckFingerprintLimit = { navigateToNetworkFailure(fingerprintViewModel, navController) },
      onFailure = { error -> navigateToResult(navController, error) },
      onBack = { handleBack(route, onBack, navController) },
      onContinue = { navigateToFingerprintName(navController, introViewModel) },
      onSkipSetup = onExit,
      onQuitSetup = { showDialog.value = true },
    )
  }

  companion object {
    private fun refreshProductInfo(viewModel: AccessControlInviteFingerprintViewModel) {
      viewModel.loadProductInfo()
    }

    private fun checkConnection(introViewModel: AccessControlInviteFingerprintIntroViewModel) {
      introViewModel.connectAndCheckFingerprintLimitReached()
    }

    private fun onIntroContinue(
      navController: NavHostController,
      introViewModel: AccessControlInviteFingerprintIntroViewModel,
      viewState: State<AccessControlInviteFingerprintViewState>,
      fingerprintViewModel: AccessControlInviteFingerprintViewModel,
    ) {
      val deviceState = viewState.value
      // With all data already collected the flow skips name entry and scanning starts in place;
      // otherwise, for example with no name yet, the user goes to "fingerprintName".
      if (deviceState.isAllDataCollected) {
        fingerprintViewModel.onScanningStarted()
      } else {
        navController.navigate("fingerprintName")
      }
      // Reset runs on both branches, so the intro view model starts clean if this destination is
      // shown again.
      introViewModel.reset()
    }

    private fun navigateToFingerprintName(
      navController: NavHostController,
      introViewModel: AccessControlInviteFingerprintIntroViewModel,
    ) {
      // Unlike onIntroContinue, this path always goes to name entry, whatever data has already
      // been collected.
      navController.navigate("fingerprintName")
      introViewModel.reset()
    }

    private fun navigateToUnableToConnect(
      fingerprintViewModel: AccessControlInviteFingerprintViewModel,
      navController: NavHostController,
    ) {
      // isExternalDevice is taken from whether the flow view model holds a device id.
      navController.navigate(
        ErrorRouteBuilder.errorRoute(
          errorType = SetupError.INTRO_UNABLE_TO_CONNECT,
          retryAction = "connect",
          isExternalDevice = fingerprintViewModel.hasDeviceId(),
        ),
      )
    }

    private fun navigateToNetworkFailure(
      fingerprintViewModel: AccessControlInviteFingerprintViewModel,
      navController: NavHostController,
    ) {
      navController.navigate(
        ErrorRouteBuilder.errorRoute(
          errorType = SetupError.NETWORK_FAILURE,
          retryAction = "connect",
          isExternalDevice = fingerprintViewModel.hasDeviceId(),
        ),
      )
    }

    private fun navigateToResult(
      navController: NavHostController,
      error: SetupError,
    ) {
      // No retryAction is given here, so no key on this entry's saved state handle is named for
      // this error.
      navController.navigate(ErrorRouteBuilder.errorRoute(error))
    }

    private fun handleBack(
      route: String,
      onBack: () -> Unit,
      navController: NavHostController,
    ) {
      // Only when this destination is the flow's start route does back leave through onBack;
      // elsewhere it just pops one step.
      if (route == "intro") onBack() else navController.navigateUp()
    }
  }
}
