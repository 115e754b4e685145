/*
 * Gives a Compose preview the GOOD and POOR connection qualities, so it renders once for each. The
 * getter builds a fresh sequence on every read.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.bradalia.luna.alarms.model.AlarmDeviceStatus

class SirenConnectionResultPreviewProvider() :
    PreviewParameterProvider<AlarmDeviceStatus.ConnectionQuality> {
    override val values: Sequence<AlarmDeviceStatus.ConnectionQuality>
        get() = sequenceOf(
            AlarmDeviceStatus.ConnectionQuality.GOOD,
            AlarmDeviceStatus.ConnectionQuality.POOR,
        )
}
