/*
 * Supplies five sample ProgressScreenPreview values to Compose previews, with one preview rendered
 * for each value.
 */
package com.bradalia.luna.ui.common

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import unnamed.ProgressScreenPreview

class ProgressScreenPreviewProvider : PreviewParameterProvider<ProgressScreenPreview> {

    /**
     * The two connecting cases set loading and the other three set good. limit is set only on the
     * hub and setup cases, so each flag is previewed both on and off.
     */
    override val values = sequenceOf(
        ProgressScreenPreview(
            title = "Connecting to Hub",
            progress = "Connecting to the hub…",
            loading = true,
            limit = true
        ),
        ProgressScreenPreview(
            title = "Connecting Device",
            progress = "Your device is connecting to our servers…",
            loading = true,
        ),
        ProgressScreenPreview(
            title = "Setting Up Device",
            progress = "Setting up your device to work with alarm system (Test House)",
            good =  true,
            limit = true
        ),
        ProgressScreenPreview(
            title = "Pairing Device",
            progress = "Pairing this device with your alarm hub…",
            good =  true,
        ),
        ProgressScreenPreview(
            title = "Saving Code",
            progress = "Saving your personal code…",
            good =  true,
        ),
    )
}
