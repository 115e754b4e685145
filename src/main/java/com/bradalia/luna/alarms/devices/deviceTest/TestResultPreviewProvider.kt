/*
 * Supplies the GOOD and POOR connection quality values to Compose previews, so a preview using
 * this provider renders once for each value.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.bradalia.luna.alarms.model.AlarmDeviceStatus

class TestResultPreviewProvider : PreviewParameterProvider<AlarmDeviceStatus.ConnectionQuality> {
    override val values: Sequence<AlarmDeviceStatus.ConnectionQuality> = sequenceOf(
        AlarmDeviceStatus.ConnectionQuality.GOOD,
        AlarmDeviceStatus.ConnectionQuality.POOR,
    )
}
