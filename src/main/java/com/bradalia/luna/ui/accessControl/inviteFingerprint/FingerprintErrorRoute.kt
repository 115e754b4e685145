/*
 * Builds the error screen of the fingerprint invite flow from navigation arguments. errorType
 * picks the message, externalDevice picks the third-party wording, and showHelp decides whether a
 * help link from the view state's web URLs is offered. Try again pops back to the intro
 * destination when there is no retry action. Otherwise it hands the retry action to the previous
 * back stack entry through its SavedStateHandle and pops. Get help opens the chosen link with an
 * ACTION_VIEW intent.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.ErrorScreen
import unnamed.SetupError
import unnamed.getBooleanFromString
import unnamed.requireString

internal class FingerprintErrorRoute(
    private val navController: NavHostController,
    private val onBack: () -> Unit,
    private val state: State<AccessControlInviteFingerprintViewState>,
    private val context: Context,
) {
    companion object {
        // Hands a retry action back to the previous screen, otherwise returns to the intro.
        private fun handleRetry(retryAction: String?, navController: NavHostController) {
            // A null or blank retryAction pops to the intro destination; inclusive = false keeps
            // intro itself on the stack.
            if (retryAction.isNullOrBlank()) {
                navController.popBackStack("intro", inclusive = false)
            } else {
                // The value is stored on the previous entry before popping, so that entry can read
                // it when it resumes; with no previous entry the safe calls skip the set, but the
                // pop still runs.
                navController.previousBackStackEntry?.savedStateHandle?.set("retryAction", retryAction)
                navController.popBackStack()
            }
        }

        private fun openUrl(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    @Composable
    fun AnimatedVisibilityScope.ErrorContent(navBackStackEntry: NavBackStackEntry) {
        // Arguments are required, and a missing bundle throws IllegalStateException with this
        // message.
        val args = checkNotNull(navBackStackEntry.arguments) { "arguments is null" }
        // SetupError.valueOf throws IllegalArgumentException for any name that matches no constant
        // exactly, case included.
        val errorType = args.requireString("errorType").let {
            SetupError.valueOf(it)
        }
        // retryAction is optional; when it is absent it stays null, and Try again falls back to
        // the intro destination.
        val retryAction = args.getString("retryAction")
        val showHelp = args.getBooleanFromString("showHelp")
        val externalDevice = args.getBooleanFromString("externalDevice")
        // webUrlsModel may be null, in which case every help link below resolves to null and no
        // help is offered.
        val webUrlsModel = state.currentViewState.webUrlsModel
        val title: String
        val linkMessage: String?
        when (errorType) {
            SetupError.INTRO_UNABLE_TO_LOAD_USER -> {
                title = stringResource(if (externalDevice) R.string.fingerprint_setup_error_not_authenticated_third_party else R.string.fingerprint_setup_error_not_authenticated)
                // With showHelp, the server-connection link is preferred and falls back to the
                // registration-failure link. For example, a null noServerConnection with
                // fingerprintFailsToRegister set yields the latter. Both may be null, which hides
                // help.
                linkMessage = if (showHelp) webUrlsModel?.noServerConnection ?: webUrlsModel?.fingerprintFailsToRegister else null
            }
            SetupError.INTRO_UNABLE_TO_CONNECT -> {
                title = stringResource(if (externalDevice) R.string.common_error_could_not_connect_message_third_party else R.string.common_error_could_not_connect_message)
                linkMessage = if (showHelp) webUrlsModel?.noBluetoothConnection ?: webUrlsModel?.fingerprintFailsToRegister else null
            }
            SetupError.REGISTRATION_FAILED -> {
                title = stringResource(if (externalDevice) R.string.fingerprint_setup_registration_failed_third_party else R.string.fingerprint_setup_registration_failed)
                linkMessage = if (showHelp) webUrlsModel?.fingerprintFailsToRegister else null
            }
            SetupError.REGISTRATION_TIMED_OUT -> {
                title = stringResource(if (externalDevice) R.string.fingerprint_setup_error_timeout_third_party else R.string.fingerprint_setup_error_timeout)
                linkMessage = if (showHelp) webUrlsModel?.fingerprintFailsToRegister else null
            }
            SetupError.REGISTRATION_UNABLE_TO_CONNECT -> {
                title = stringResource(if (externalDevice) R.string.common_error_bluetooth_connection_message_third_party else R.string.common_error_bluetooth_connection_message)
                linkMessage = if (showHelp) webUrlsModel?.noBluetoothConnection ?: webUrlsModel?.fingerprintFailsToRegister else null
            }
            // Network and unknown errors use one wording regardless of externalDevice and never
            // offer a help link.
            SetupError.NETWORK_FAILURE -> {
                title = stringResource(id = R.string.common_error_drop_in_connection_message)
                linkMessage = null
            }
            SetupError.UNKNOWN -> {
                title = stringResource(id = R.string.unknown_error)
                linkMessage = null
            }
        }
        // The help button is shown only when there is a linkMessage.
        ErrorScreen(
            title = "",
            message = title,
            showCloseAction = false,
            showBackNav = true,
            primaryText = stringResource(id = R.string.try_again),
            onPrimary = {
                handleRetry(retryAction, navController)
            },
            showSecondary = linkMessage != null,
            tertiaryText = stringResource(id = R.string.get_help),
            onTertiary = {
                linkMessage?.let { link -> openUrl(context, link) }
            },
            onBack = onBack,
        )
    }
}
