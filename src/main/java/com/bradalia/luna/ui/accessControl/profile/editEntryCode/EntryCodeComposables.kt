/*
 * Supplies a composable that shows a modal progress spinner labelled for the current Status. Only
 * Loading and Saving have labels.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewState.Status
import unnamed.PelneTroProgressSpinnerModal

object EntryCodeComposables {

    private object ProgressStatusComposable {

        @Composable
        fun renderStatus(status: Status) {
            // Removing also maps to the Progress key, but it reaches the error branch here and
            // throws IllegalStateException.
            val text = when (status) {
                Status.Loading -> R.string.loading
                is Status.Saving -> R.string.saving
                else -> error("Unknown progress status: $status")
            }

            PelneTroProgressSpinnerModal(stringResource(text))
        }
    }

    val statusComposable: @Composable
        (Status) -> Unit get() = { status -> ProgressStatusComposable.renderStatus(status) }

}
