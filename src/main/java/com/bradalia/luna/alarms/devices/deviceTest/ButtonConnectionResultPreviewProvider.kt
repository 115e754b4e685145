/*
 * Gives Compose previews the GOOD and POOR connection qualities, so a previewed composable that
 * takes this provider is drawn once for each value.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.bradalia.luna.alarms.model.AlarmDeviceStatus.ConnectionQuality
import kotlin.sequences.Sequence
import kotlin.sequences.sequenceOf

class ButtonConnectionResultPreviewProvider : PreviewParameterProvider<ConnectionQuality> {
    override val values: Sequence<ConnectionQuality>
        get() = sequenceOf(
            ConnectionQuality.GOOD,
            ConnectionQuality.POOR
        )
}
