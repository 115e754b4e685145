/*
 * Supplies an empty sequence of String parameters for Compose previews.
 */
package com.bradalia.luna.ui.settings.bridge

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class WiFiSignalGuideScreenPreviewProvider : PreviewParameterProvider<String> {
    override val values: Sequence<String> = sequenceOf(
    )
}
