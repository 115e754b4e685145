package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

class ScanKeypadContent(
    private val activity: KeypadScannerActivity,
    private val state: MutableState<Boolean>
) {
    @Composable
    fun AnimatedVisibilityScope.scanKeypadContent(backStackEntry: NavBackStackEntry) {
        // The view model is fetched from the activity each time this content composes. Whether the
        // same instance comes back depends on getScanKeypadViewModel.
        val model = activity.getScanKeypadViewModel()
        // Every outcome callback is a new wrapper around the activity. Only scannerStateAction
        // touches the shared state flag.
        ScanningForDeviceScreen(
            viewModel = model,
            onKeypadFound = KeypadFoundAction(activity),
            onNoKeypadFound = NoKeypadFoundAction(activity),
            onLinkedKeypadFound = LinkedKeypadFoundAction(activity),
            onMultipleKeypadsFound = MultipleKeypadsFoundAction(activity),
            onRegisteredToCurrentUser = RegisteredToCurrentUserAction(activity),
            onRegisteredToAnotherUser = RegisteredToAnotherUserAction(activity),
            scannerStateAction = ScanKeypadStateAction(state),
            setupResourcesResponse = activity.setupResources
        )
    }
}
