/*
 * Gives Compose previews two connection qualities, GOOD then POOR, so one preview is drawn for
 * each.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.bradalia.luna.alarms.model.AlarmDeviceStatus

/**
 * Supplies the connection qualities shown in contact sensor connection test previews.
 */
class ContactSensorConnectionTestPreviewProvider : PreviewParameterProvider<AlarmDeviceStatus.ConnectionQuality> {
    /**
     * The sequence is built once, and each read of values returns that same instance.
     */
    private val statuses = sequenceOf(
            AlarmDeviceStatus.ConnectionQuality.GOOD,
            AlarmDeviceStatus.ConnectionQuality.POOR
    )


    override val values: Sequence<AlarmDeviceStatus.ConnectionQuality>
        get() = statuses
}
