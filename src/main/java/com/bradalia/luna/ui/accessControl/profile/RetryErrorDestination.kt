/*
 * Shows an error screen for the AccessErrorReason whose name is stored in the entry's "errorType"
 * argument. Its positional callback pops back with that reason under "retryAfterError", which
 * ProfileNavDestination treats as a request to reload the user and credentials; close and back
 * both call onBack.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.AccessControlErrorScreen
import unnamed.AccessErrorReason
import unnamed.popBackStackWithResult
import unnamed.requireString

class RetryErrorDestination(
  private val navController: NavHostController,
  private val onBack: () -> Unit,
) {
  @Composable
  fun AnimatedVisibilityScope.ErrorContent(it: NavBackStackEntry) {
    // A missing argument bundle throws IllegalStateException before any UI is shown.
    val arguments = it.arguments ?: error("arguments is null")
    // valueOf throws IllegalArgumentException if the stored name matches no AccessErrorReason constant.
    val errorReason = AccessErrorReason.valueOf(arguments.requireString("errorType"))
    // Four load and connectivity reasons share one title; any reason not listed falls to else and
    // shows its enum name in an unlocalized message.
    val title =
      when (errorReason) {
        AccessErrorReason.NO_BLUETOOTH_CONNECTION -> stringResource(R.string.access_control_make_sure_bluetooth)
        AccessErrorReason.NO_BLUETOOTH_OR_WIFI_CONNECTION ->
          stringResource(R.string.access_control_ensure_connected)
        AccessErrorReason.UNABLE_TO_GET_USERS,
        AccessErrorReason.UNABLE_TO_GET_CREDENTIALS,
        AccessErrorReason.UNABLE_TO_RESEND_INVITE,
        AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE ->
          stringResource(R.string.access_control_check_connection)
        else -> "Unknown error: $errorReason"
      }
    AccessControlErrorScreen(
      title,
      { navController.popBackStackWithError(errorReason) },
      onClose = onBack,
      onBack = onBack,
    )
  }

  companion object {
    /**
     * The key must match the one ProfileContent removes, or the retry reloads nothing.
     */
    private fun NavHostController.popBackStackWithError(it: AccessErrorReason) {
      popBackStackWithResult { this["retryAfterError"] = it }
    }
  }
}
