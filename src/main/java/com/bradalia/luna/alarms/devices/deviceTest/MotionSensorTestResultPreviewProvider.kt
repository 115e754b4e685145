/*
 * Gives a Compose preview the GOOD and POOR connection qualities, so it renders once for each. The
 * sequence is built once and stored in a field.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.bradalia.luna.alarms.model.AlarmDeviceStatus

class MotionSensorTestResultPreviewProvider() :
    PreviewParameterProvider<AlarmDeviceStatus.ConnectionQuality> {
    override val values: Sequence<AlarmDeviceStatus.ConnectionQuality> = sequenceOf(
        AlarmDeviceStatus.ConnectionQuality.GOOD,
        AlarmDeviceStatus.ConnectionQuality.POOR,
    )
}
