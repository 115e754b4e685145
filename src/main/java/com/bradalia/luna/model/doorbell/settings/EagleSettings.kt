/*
 * Holds an Eagle doorbell's settings as nested data classes, most of whose fields are nullable,
 * and converts them into an EagleSettingsDto. asDto hands off to the toDto extension, which fills
 * unset fields with defaults and turns each local enum into its DTO counterpart through the
 * when-based converters at the end. Default is a starting instance with only a few fields set.
 * Level also has two display helpers: a resolution label and a localized level name read from
 * Android string resources.
 */
package com.bradalia.luna.model.doorbell.settings

import android.content.Context
import com.bradalia.luna.R
import com.bradalia.luna.model.doorbell.Doorbell
import unnamed.EagleSettingsDto

/**
 * The four groups of device, motion, video and notification settings are required, and so are both
 * zone sets. Inside Device, MotionDetection and Video, though, a null field means "not set", and
 * toDto decides what is sent for it.
 */
data class EagleSettings(
    val device: Device,
    val motionDetection: MotionDetection,
    val video: Video,
    val notificationsSettings: NotificationSettings,
    val detectionZones: CameraZone,
    val privacyZones: CameraZone
) : IDoorbellSettings {
    /**
     * The return type is Any, so callers get the EagleSettingsDto without its static type. The
     * type argument only feeds the DTO's type string.
     */
    override fun asDto(type: Doorbell.DoorbellType): Any = toDto(type)

    /**
     * When toDto runs, a null clipLength is sent as 10 and a null motionRetriggerTime as 0. A null
     * rotate180, whiteLEDEnabled or nightVisionColored stays null.
     */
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

    /**
     * None of these fields is nullable, so toDto copies them without defaults. enabled is sent as
     * motionNotifications.
     */
    data class NotificationSettings(
        val enabled: Boolean,
        val notifyWhenOffline: Boolean,
        val mode: NotificationMode
    )

    /**
     * toDto copies both lists unchanged into CameraZoneDto. Nothing here checks their sizes or
     * contents.
     */
    data class CameraZone(
        val resolution: List<Int>,
        val zones: List<Int>
    )

    /**
     * aPackage is sent as the DTO field packages. When toDto runs, a null human or pet becomes
     * false while a null other becomes true.
     */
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

    /**
     * autoUpdates is sent as automaticUpdates, and statusLed as statusLEDEnabled. A null
     * speakerVolume is sent as 5.
     */
    data class Device(
        val enabled: Boolean? = null,
        val speakerVolume: Int? = null,
        val brightness: Level? = null,
        val statusLed: StatusLed? = null,
        val autoUpdates : Boolean? = null

    )

    /**
     * toDto sends the lowercased constant name, so EFFICIENT goes out as "efficient". Renaming a
     * constant changes the string that is sent.
     */
    enum class NotificationMode {
        RICH, NORMAL, EFFICIENT
    }

    /**
     * One scale serves brightness, motion sensitivity, streaming quality and recording quality.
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
         * Fields left null here take toDto's defaults when sent, so sensitivity goes out as
         * MEDIUM. endRecordingOnNoMotion is set to true here even though toDto's fallback is
         * false, so Default sends true. Both zone sets use the same resolution list and start with
         * no zones.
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

/**
 * Every null setting is replaced with a fixed default before sending. rotate180, aPackage,
 * vehicle, the white-LED and coloured night-vision flags and the zone data are passed through as
 * they are.
 */
internal fun EagleSettings.toDto(type: Doorbell.DoorbellType): EagleSettingsDto {
    // Notification settings are flattened into top-level DTO fields instead of a nested object.
    // Privacy zones are placed before detection zones, each copied from its matching property.
    return EagleSettingsDto(
        type = type.toDto(),
        deviceDto = EagleSettingsDto.DeviceDto(
            enabled = device.enabled ?: true,
            speakerVolume = device.speakerVolume ?: 5,
            brightness = device.brightness?.toDto() ?: EagleSettingsDto.Level2.MEDIUM,
            statusLEDEnabled = device.statusLed?.toDto() ?: EagleSettingsDto.StatusLedMode.NORMAL,
            automaticUpdates = device.autoUpdates ?: true
        ),
        motionDetectionDto = EagleSettingsDto.MotionDetectionDto(
            enabled = motionDetection.enabled ?: true,
            human = motionDetection.human ?: false,
            pet = motionDetection.pet ?: false,
            other = motionDetection.other ?: true,
            packages = motionDetection.aPackage,
            vehicle = motionDetection.vehicle,
            sensitivity = motionDetection.sensitivity?.toDto() ?: EagleSettingsDto.Level2.MEDIUM,
            endRecordingOnNoMotion = motionDetection.endRecordingOnNoMotion ?: false
        ),
        videoDto = EagleSettingsDto.VideoDto(
            rotate180 = video.rotate180,
            motionRetriggerTime = video.motionRetriggerTime ?: 0,
            videoStreamingQuality = video.videoStreamingQuality?.toDto() ?: EagleSettingsDto.Level2.HIGH,
            recordingQuality = video.recordingQuality?.toDto() ?: EagleSettingsDto.Level2.HIGH,
            clipLength = video.clipLength ?: 10,
            recordSound = video.recordSound ?: true,
            watermarkDto = video.watermark?.toDto() ?: EagleSettingsDto.WatermarkMode.TIME_AND_LOGO,
            nightVisionEnabled = video.nightVisionEnabled ?: true,
            nightVisionInfraredLED = video.nightVisionInfraredLED ?: true,
            whiteLEDEnabled = video.whiteLEDEnabled,
            nightVisionColored = video.nightVisionColored
        ),
        motionNotifications = notificationsSettings.enabled,
        notifyWhenOffline = notificationsSettings.notifyWhenOffline,
        notificationMode = notificationsSettings.mode.name.lowercase(),
        privacyZones = EagleSettingsDto.CameraZoneDto(
            resolution = privacyZones.resolution,
            zones = privacyZones.zones
        ),
        detectionZones = EagleSettingsDto.CameraZoneDto(
            resolution = detectionZones.resolution,
            zones = detectionZones.zones
        )
    )
}

/**
 * Every doorbell type maps to the same string.
 */
private fun Doorbell.DoorbellType.toDto(): String = "Eagle"

/**
 * Each constant maps to the DTO constant of the same name. Because the when is exhaustive, adding
 * a Level constant will not compile until it is mapped here and in toLevelString.
 */
fun EagleSettings.Level.toDto(): EagleSettingsDto.Level2 = when (this) {
    EagleSettings.Level.VERY_HIGH -> EagleSettingsDto.Level2.VERY_HIGH
    EagleSettings.Level.HIGH -> EagleSettingsDto.Level2.HIGH
    EagleSettings.Level.MEDIUM -> EagleSettingsDto.Level2.MEDIUM
    EagleSettings.Level.LOW -> EagleSettingsDto.Level2.LOW
    EagleSettings.Level.VERY_LOW -> EagleSettingsDto.Level2.VERY_LOW
}

/**
 * Only HIGH, MEDIUM and LOW have labels, so HIGH gives "1080p". VERY_HIGH and VERY_LOW fall
 * through to else and return an empty string.
 */
fun EagleSettings.Level.toResolutionString(): String = when (this) {
    EagleSettings.Level.HIGH -> "1080p"
    EagleSettings.Level.MEDIUM -> "720p"
    EagleSettings.Level.LOW -> "480p"
    else -> ""
}

/**
 * Each level reads its own string resource through the given Context, so the text follows the
 * app's current locale.
 */
fun EagleSettings.Level.toLevelString(context: Context): String = when (this) {
    EagleSettings.Level.VERY_HIGH -> context.getString(R.string.level_very_high)
    EagleSettings.Level.HIGH -> context.getString(R.string.level_high)
    EagleSettings.Level.MEDIUM -> context.getString(R.string.level_medium)
    EagleSettings.Level.LOW -> context.getString(R.string.level_low)
    EagleSettings.Level.VERY_LOW -> context.getString(R.string.level_very_low)
}

/**
 * Each constant maps one-to-one to the DTO constant of the same name.
 */
fun EagleSettings.Watermark.toDto(): EagleSettingsDto.WatermarkMode = when (this) {
    EagleSettings.Watermark.OFF -> EagleSettingsDto.WatermarkMode.OFF
    EagleSettings.Watermark.TIME -> EagleSettingsDto.WatermarkMode.TIME
    EagleSettings.Watermark.TIME_AND_LOGO -> EagleSettingsDto.WatermarkMode.TIME_AND_LOGO
}

/**
 * Each constant maps one-to-one to the DTO constant of the same name. toDto sends NORMAL when no
 * status LED is set.
 */
fun EagleSettings.StatusLed.toDto(): EagleSettingsDto.StatusLedMode = when (this) {
    EagleSettings.StatusLed.NIGHT_MODE -> EagleSettingsDto.StatusLedMode.NIGHT_MODE
    EagleSettings.StatusLed.NORMAL -> EagleSettingsDto.StatusLedMode.NORMAL
    EagleSettings.StatusLed.ALWAYS_OFF -> EagleSettingsDto.StatusLedMode.ALWAYS_OFF
}
