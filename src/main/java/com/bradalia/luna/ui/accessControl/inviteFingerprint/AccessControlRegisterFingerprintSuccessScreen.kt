/*
 * Renders the fingerprint success content, deriving isDeviceSetup from the flow origin and passing
 * the callbacks through, while blocking system back.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import unnamed.FingerprintSuccessContent

@Composable
internal fun AccessControlRegisterFingerprintSuccessScreen(
    origin: InviteFingerprintFlowParams.FlowOrigin,
    productImageUrl: String?,
    openFailureUrl: (() -> Unit)?,
    onQuitSetup: () -> Unit,
    onFinish: () -> Unit
) {
    // An empty handler consumes system back presses; leaving the screen goes through onQuitSetup,
    // which is wired as the content's onBack.
    BackHandler {
        // NO-OP
    }
    FingerprintSuccessContent(
        productImageUrl = productImageUrl,
        isDeviceSetup = origin.isDeviceSetup,
        onFingerprintNotUnlock = openFailureUrl,
        onBack = onQuitSetup,
        onFinish = onFinish,
    )
}
