/*
 * Feeds the entry code intro screen's Compose preview a single sample entry code string.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class CreateEntryCodeIntroScreenPreviewProvider : PreviewParameterProvider<String> {
    private val entryCodes = sequenceOf(
        "LFI4Z000AE"
    )
    override val values: Sequence<String> = entryCodes
}
