package com.bradalia.luna.alarms.armDisarm

import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ArmStateResponse

/**
 * Show an error message in a Snackbar. Suspends until dismissed.
 */
private suspend fun showErrorSnackbar(snackbarHostState: SnackbarHostState, message: String) {
    // Suspends until dismissed or the short timeout ends, and overlapping calls queue behind it.
    snackbarHostState.showSnackbar(
        message = message,
        duration = SnackbarDuration.Short
    )
}

/**
 * The arm/disarm screen's snackbar slot: the host the body's messages also go to, plus the
 * error of a failed arm/disarm request, shown once per result. Failures carrying the hub's
 * inhibit-error JSON are left out: those open the bypass-sensors screen instead
 * (AlarmArmDisarmFragment.showBypassSensors).
 */
@Composable
internal fun ArmDisarmSnackbar(
    snackbarHostState: SnackbarHostState,
    armStateResult: State<OperationResult<ArmStateResponse>?>
) {
    val result = armStateResult.value
    LaunchedEffect(result) {
        if (result is OperationResult.Failure) {
            val message = result.error.message
            if (!message.isNullOrBlank() && !message.contains("{")) {
                showErrorSnackbar(snackbarHostState, message)
            }
        }
    }
    SnackbarHost(hostState = snackbarHostState)
}
