package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.compose.runtime.State

/** The flow's view state as it is now; read in composition, so a change recomposes the reader. */
internal val State<AccessControlInviteFingerprintViewState>.currentViewState: AccessControlInviteFingerprintViewState
    get() = value
