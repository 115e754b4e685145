package com.bradalia.luna.alarms.armDisarm

import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState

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
