/*
 * Supplies sample ProgressBarScreenPreview values to Compose previews, which render one preview
 * for each value in sequence order.
 */
package com.bradalia.luna.ui.common

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import unnamed.ProgressBarScreenPreview

class ProgressBarScreenPreviewProvider : PreviewParameterProvider<ProgressBarScreenPreview> {

    /**
     * Five cases: the two connecting cases set showLoading, and the setup, pairing and saving
     * cases set warning. The last case has an empty description, so the screen can be previewed
     * without that text. Fields left out keep their defaults from ProgressBarScreenPreview.
     */
    override val values = sequenceOf(
        ProgressBarScreenPreview(
            title = "Connecting to Hub",
            subTitle = "Connecting to the hub…",
            description = "Please stay on this screen and near your device while connecting. This can take several minutes.",
            showLoading = true,
        ),
        ProgressBarScreenPreview(
            title = "Connecting Device",
            subTitle = "Your device is connecting to our servers…",
            description = "Please stay on this screen and near your device while connecting. This can take several minutes.",
            showLoading = true,
        ),
        ProgressBarScreenPreview(
            title = "Setting Up Device",
            subTitle = "Setting up your device to work with alarm system (Test House)",
            description = "Please stay on this screen and near your device while setting up. This can take several minutes.",
            warning =  true,
        ),
        ProgressBarScreenPreview(
            title = "Pairing Device",
            subTitle = "Pairing this device with your alarm hub…",
            description = "Please stay on this screen and near your device while pairing. This can take several minutes.",
            warning =  true,
        ),
        ProgressBarScreenPreview(
            title = "Saving Code",
            subTitle = "Saving your personal code…",
            description = "",
            warning =  true,
        ),
    )
}
