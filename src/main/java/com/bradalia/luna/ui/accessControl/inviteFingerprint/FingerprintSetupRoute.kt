/*
 * Wires the success screen into the invite fingerprint navigation. It reads the product image and
 * web URLs from the current view state and opens the door-unlock failure link with an ACTION_VIEW
 * intent. When the user finishes, it reports the user id through onResult.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.tallevo.foundation.model.UserId

internal class FingerprintSetupRoute(
    private val params: InviteFingerprintFlowParams,
    private val state: State<AccessControlInviteFingerprintViewState>,
    private val context: Context,
    private val onBack: () -> Unit,
    private val onResult: (UserId) -> Unit,
) {
    companion object {
        private fun openFailureUrl(
            state: State<AccessControlInviteFingerprintViewState>,
            context: Context,
        ) {
            // If webUrlsModel or the link is null, nothing opens, although the callback is still
            // handed to the screen.
            state.currentViewState.webUrlsModel?.fingerprintFailsToUnlockDoor?.let {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }

        private fun notifyResult(
            onResult: (UserId) -> Unit,
            state: State<AccessControlInviteFingerprintViewState>,
        ) {
            // requireUserId is read from the view state at the moment finish is triggered, not at
            // composition.
            onResult(state.currentViewState.requireUserId())
        }
    }

    @Composable
    fun AnimatedVisibilityScope.SetupContent(backStackEntry: NavBackStackEntry) {
        AccessControlRegisterFingerprintSuccessScreen(
            origin = params.origin,
            productImageUrl = state.currentViewState.productImageUrl,
            openFailureUrl = {
                openFailureUrl(state, context)
            },
            onQuitSetup = onBack,
            onFinish = {
                notifyResult(onResult, state)
            }
        )
    }
}
