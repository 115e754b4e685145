package com.bradalia.luna.model.doorbell.settings

import com.bradalia.luna.model.doorbell.Doorbell

data class EagleSettings(
    val device: Device,
    val motionDetection: MotionDetection,
    val video: Video,
    val notificationsSettings: NotificationSettings,
    val detectionZones: CameraZone,
    val privacyZones: CameraZone
) : IDoorbellSettings {
    /**
     * The same settings can yield a different DTO per doorbell type, since conversion is delegated
     * to toDto with that type.
     */
    override fun asDto(type: Doorbell.DoorbellType): Any = toDto(this, type)

    data class Video(
        val rotate180: Boolean? = null,
        val motionRetriggerTime: Int? = null,
        val videoStreamingQuality: Level? = null,
        val recordingQuality: Level? = null,
        val clipLength: Int? = null,
        val recordSound: Boolean? = null,
        val whiteLEDEnabled: Boolean? = null,
        val nightVisionEnabled: Boolean? = null,
        val nightVisionColored: Boolean? = null,
        val nightVisionInfraredLED: Boolean? = null,
        val watermark: Watermark? = null
    )

    data class NotificationSettings(
        val enabled: Boolean,
        val notifyWhenOffline: Boolean,
        val mode: NotificationMode
    )

    /**
     * Neither list's size or values are checked here.
     */
    data class CameraZone(
        val resolution: List<Int>,
        val zones: List<Int>
    )

    data class MotionDetection(
        val enabled: Boolean? = null,
        val human: Boolean? = null,
        val pet: Boolean? = null,
        val other: Boolean? = null,
        val aPackage: Boolean? = null,
        val vehicle: Boolean? = null,
        val sensitivity: Level? = null,
        val endRecordingOnNoMotion: Boolean? = null

    )

    data class Device(
        val enabled: Boolean? = null,
        val speakerVolume: Int? = null,
        val brightness: Level? = null,
        val statusLed: StatusLed? = null,
        val autoUpdates : Boolean? = null

    )

    enum class NotificationMode {
        RICH, NORMAL, EFFICIENT
    }

    /**
     * Declared from highest to lowest, so VERY_HIGH has ordinal 0 and VERY_LOW ordinal 4;
     * reordering changes ordinals.
     */
    enum class Level {
        VERY_HIGH, HIGH, MEDIUM, LOW, VERY_LOW
    }

    enum class Watermark {
        OFF, TIME, TIME_AND_LOGO
    }

    enum class StatusLed {
        NIGHT_MODE, NORMAL, ALWAYS_OFF
    }

    companion object {
        /**
         * Only motion detection with end-on-no-motion, rotate180 and rich notifications (offline
         * alerts on) are set here; every other setting stays null. Both zone sets share resolution
         * listOf(9,13) and start with no zones.
         */
        val Default = EagleSettings(
            device = Device(),
            motionDetection = MotionDetection(
                    enabled = true,
                    endRecordingOnNoMotion = true
            ),
            video = Video(
                rotate180 = true
            ),
            notificationsSettings = NotificationSettings(
                enabled = true,
                notifyWhenOffline = true,
                mode = NotificationMode.RICH
            ),
            detectionZones = CameraZone(
                resolution = listOf(9,13),
                zones = listOf()
            ),
            privacyZones = CameraZone(
                resolution = listOf(9,13),
                zones = listOf()
            )
        )
    }
}
