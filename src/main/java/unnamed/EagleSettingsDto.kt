/*
 * Describes a camera's settings as Gson reads and writes them as JSON. Each @SerializedName gives
 * the JSON key, and each nested class or enum stands for one JSON object or string value. The
 * top-level notification fields can be copied into a NotificationDto with toNotificationDto, which
 * writes them back under the same three keys.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class EagleSettingsDto(
    @SerializedName("type")
    val type: String?,
    @SerializedName("device")
    val deviceDto: DeviceDto,
    @SerializedName("motionDetection")
    val motionDetectionDto: MotionDetectionDto,
    @SerializedName("video")
    val videoDto: VideoDto,
    @SerializedName("motion_notifications")
    val motionNotifications: Boolean,
    @SerializedName("notify_when_offline")
    val notifyWhenOffline: Boolean,
    @SerializedName("notification_mode")
    val notificationMode: String,
    @SerializedName("privacyZones")
    val privacyZones: CameraZoneDto,
    @SerializedName("detectionZones")
    val detectionZones: CameraZoneDto,
) {

    /**
     * Declares nothing itself; it gives companion extension functions a place to attach to
     * EagleSettingsDto.
     */
    companion object

    /**
     * Copies the three notification fields; motionNotifications becomes enabled, and
     * NotificationDto writes that back as "motion_notifications", so the JSON keys stay the same.
     */
    fun toNotificationDto() = with(this) {
        NotificationDto(
            notifyWhenOffline = notifyWhenOffline,
            enabled = motionNotifications,
            notificationMode = notificationMode
        )
    }

    /**
     * Used for both privacyZones and detectionZones; both integer lists pass through as they are,
     * with no length or value check here.
     */
    data class CameraZoneDto(
        @SerializedName("resolution")
        val resolution: List<Int>,
        @SerializedName("zones")
        val zones: List<Int>
    )

    data class DeviceDto(
        @SerializedName("enabled")
        val enabled: Boolean?,
        @SerializedName("speakerVolume")
        val speakerVolume: Int?,
        @SerializedName("brightness")
        val brightness: Level2?,
        @SerializedName("statusLEDEnabled")
        val statusLEDEnabled: StatusLedMode?,
        @SerializedName("automaticUpdates")
        val automaticUpdates: Boolean?
    )

    enum class StatusLedMode {
        @SerializedName("nightmode")
        NIGHT_MODE,

        @SerializedName("normal")
        NORMAL,

        @SerializedName("off")
        ALWAYS_OFF
    }

    /**
     * Shared by brightness, motion sensitivity and both video qualities. Constants run from
     * highest to lowest, so the ordinal grows as the level falls: VERY_HIGH is 0 and VERY_LOW is
     * 4.
     */
    enum class Level2 {
        @SerializedName("very_high")
        VERY_HIGH,

        @SerializedName("high")
        HIGH,

        @SerializedName("medium")
        MEDIUM,

        @SerializedName("low")
        LOW,

        @SerializedName("very_low")
        VERY_LOW
    }

    /**
     * Every flag is nullable, so a missing key leaves it null. The property packages reads the key
     * "package" because package is a Kotlin keyword.
     */
    data class MotionDetectionDto(
        @SerializedName("enabled")
        val enabled: Boolean?,
        @SerializedName("human")
        val human: Boolean?,
        @SerializedName("pet")
        val pet: Boolean?,
        @SerializedName("other")
        val other: Boolean?,
        @SerializedName("package") val packages: Boolean?,
        @SerializedName("vehicle")
        val vehicle: Boolean?,
        @SerializedName("sensitivity")
        val sensitivity: Level2?,
        @SerializedName("endRecordingOnNoMotion")
        val endRecordingOnNoMotion: Boolean?
    )

    /**
     * enabled maps to "motion_notifications", not to a key named "enabled".
     */
    data class NotificationDto(
        @SerializedName("notify_when_offline")
        val notifyWhenOffline: Boolean,
        @SerializedName("motion_notifications")
        val enabled: Boolean,
        @SerializedName("notification_mode")
        val notificationMode: String
    )

    /**
     * "time_logo" maps to TIME_AND_LOGO; the other two values keep their lowercase names.
     */
    enum class WatermarkMode {
        @SerializedName("off")
        OFF,

        @SerializedName("time")
        TIME,

        @SerializedName("time_logo")
        TIME_AND_LOGO
    }

    /**
     * motionRetriggerTime and clipLength are plain Ints with no unit or range check in this class.
     */
    data class VideoDto(
        @SerializedName("rotate180")
        val rotate180: Boolean?,
        @SerializedName("motionRetriggerTime")
        val motionRetriggerTime: Int?,
        @SerializedName("videoStreamingQuality")
        val videoStreamingQuality: Level2?,
        @SerializedName("recordingQuality")
        val recordingQuality: Level2?,
        @SerializedName("clipLength")
        val clipLength: Int?,
        @SerializedName("recordSound")
        val recordSound: Boolean?,
        @SerializedName("watermark")
        val watermarkDto: WatermarkMode?,
        @SerializedName("nightVisionEnabled")
        val nightVisionEnabled: Boolean?,
        @SerializedName("nightVisionInfraredLED")
        val nightVisionInfraredLED: Boolean?,
        @SerializedName("whiteLEDEnabled")
        val whiteLEDEnabled: Boolean?,
        @SerializedName("nightVisionColored")
        val nightVisionColored: Boolean?
    )
}
