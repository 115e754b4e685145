/*
 * Feeds the GOOD and POOR connection-quality values to Compose previews, so a previewed composable
 * renders once for each of these two results.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.bradalia.luna.alarms.model.AlarmDeviceStatus.ConnectionQuality

class KeypadConnectionResultPreviewProvider :
    PreviewParameterProvider<ConnectionQuality> {
    override val values: Sequence<ConnectionQuality>
        get() = sequenceOf(
            ConnectionQuality.GOOD,
            ConnectionQuality.POOR,
        )
}
