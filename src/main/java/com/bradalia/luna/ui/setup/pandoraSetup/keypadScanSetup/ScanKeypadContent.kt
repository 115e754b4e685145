package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import unnamed.ScanningForDeviceScreen

class ScanKeypadContent(
    private val activity: KeypadScannerActivity,
    private val state: MutableState<Boolean>
) {
    @Composable
    fun AnimatedVisibilityScope.scanKeypadContent(backStackEntry: NavBackStackEntry) {
        // The view model is fetched from the activity each time this content composes. Whether the
        // same instance comes back depends on the activity's scanKeypadViewModel.
        val model = activity.scanKeypadViewModel
        // Every outcome callback is a new wrapper around the activity.
        ScanningForDeviceScreen(
            model = model,
            onKeypadFound = KeypadFoundAction(activity),
            onBack = NoKeypadFoundAction(activity),
            onMessage = LinkedKeypadFoundAction(activity),
            onDismiss = MultipleKeypadsFoundAction(activity),
            onOwnedByCurrentUser = RegisteredToCurrentUserAction(activity),
            onOwnedByAnotherUser = RegisteredToAnotherUserAction(activity),
            setupResponse = activity.setupResources
        )
    }
}
