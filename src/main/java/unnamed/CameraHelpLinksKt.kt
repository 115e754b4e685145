/*
 * Builds help-page URLs for camera setup and troubleshooting, and opens them in the installation
 * web view. buildInstallUrl returns a fixed support URL for the troubleshooting case. Every other
 * case adds the current locale's language and country, then a page slug that the slug functions
 * below pick per guide type. startInstallHelpWebview hands that URL to
 * DeviceInstallationWebviewActivity.createIntentFull and starts the result from the given context.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity

/**
 * The locale is read from DateTimeUtils2 once for each query parameter. A GuideType with no branch
 * in the when throws IllegalStateException through error().
 */
fun buildInstallUrl(cameraType: Doorbell.DoorbellType, reason: GuideType): String {
    // Checked before any locale lookup, so this case never reaches the when and needs no branch
    // there.
    if (reason == GuideType.TroubleshootingGuide) {
        return "https://www.supportsite.example/support"
    }
    var url = "https://install.lockvendor.example/?" +
        "languageCode=${DateTimeUtils2.currentLocale().language}" +
        "&countryCode=${DateTimeUtils2.currentLocale().country}" +
        "&pageSlug="
    // The slug is appended right after pageSlug=, so LivestreamErrorGuide, for example, yields a
    // URL that ends in the camera-unavailable slug.
    url += when (reason) {
        GuideType.CameraNotBroadcasting -> getCameraNotFoundSlug()
        GuideType.WifiProvisioningFailure -> getWifiProblemSlug()
        GuideType.InstallationGuide -> getInstallGuideSlug(cameraType)
        GuideType.RegistrationEntryGuide -> getRegisterSlug()
        GuideType.LivestreamErrorGuide -> getCameraUnavailableSlug()
        GuideType.VideoPlaybackErrorGuide -> getVideoUnavailableSlug()
        GuideType.RestartCameraGuide -> getRestartSlug(cameraType)
        GuideType.DetectionZonesGuide -> getDetectionZoneSlug()
        GuideType.PrivacyZonesGuide -> getPrivacyZoneSlug()
        GuideType.RemoveCameraGuide -> getRemoveDeviceSlug(cameraType)
        GuideType.InstallChime -> getChimeSlug()

        else -> error("Invalid WebView launch reason")
    }
    return url
}

fun launchInstallHelp(context: Context, cameraType: Doorbell.DoorbellType, reason: GuideType) {
    startInstallHelpWebview(context, cameraType, reason)
}

fun startInstallHelpWebview(context: Context, cameraType: Doorbell.DoorbellType, reason: GuideType) {
    context.startActivity(
        DeviceInstallationWebviewActivity.createIntentFull(
            context,
            231,
            false,
            false,
            buildInstallUrl(cameraType, reason),
        ),
    )
}


// Every camera type currently maps to an empty slug part.
fun getDoorbellSlugPrefix(type: Doorbell.DoorbellType) = ""

/**
 * getDoorbellSlugPrefix returns an empty string for every type, so the camera type has no effect
 * on this slug or on the restart and remove-device slugs.
 */
fun getInstallGuideSlug(type: Doorbell.DoorbellType): String =
    "yale-smart-" + getDoorbellSlugPrefix(type)

fun getRegisterSlug() = "yale-smart-cameras-register"

fun getCameraNotFoundSlug(): String =

    "yale-smart-cameras-camera-not-found"

fun getCameraUnavailableSlug(): String =

    "yale-smart-cameras-camera-unavailable"

fun getVideoUnavailableSlug(): String =

    "yale-smart-cameras-video-unavailable"

fun getDetectionZoneSlug() = "yale-smart-camera-detection-zone"

fun getPrivacyZoneSlug() = "yale-smart-camera-privacy-zone"

fun getRestartSlug(type: Doorbell.DoorbellType): String =
    "yale-smart-" + getDoorbellSlugPrefix(type) + "-restart"

fun getChimeSlug(): String =
    "yale-doorbell-chime"

fun getRemoveDeviceSlug(type: Doorbell.DoorbellType): String =
    "yale-smart-" + getDoorbellSlugPrefix(type) + "-remove-device"

fun getWifiProblemSlug(): String =
    "yale-smart-cameras-wifi-connection-problem"
