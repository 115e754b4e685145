package unnamed

import android.content.Context
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity

/**
 * Opens the help article for an alarm device and a guide (DeviceSerialRouter, the alarm setup
 * screens) in the in-app web view, as the camera guides open (CameraHelpLinksKt). The article is
 * the HelpArticle named ALARM_<device>_<guide>; a pair without its own article opens the product
 * support page.
 */
object DeviceSetupRouter {

    fun route(context: Context, guideType: GuideType, deviceType: AugDeviceType) {
        val article = HelpArticle.entries.firstOrNull { it.name == "ALARM_${devicePart(deviceType)}_${guidePart(guideType)}" }
            ?: HelpArticle.PRODUCT_SUPPORT
        context.startActivity(DeviceInstallationWebviewActivity.createIntentForPath(context, article.value, 231))
    }

    private fun devicePart(deviceType: AugDeviceType): String = when (deviceType) {
        AugDeviceType.ALARM_HUB -> "HUB"
        AugDeviceType.ALARM_KEYPAD -> "KEYPAD"
        AugDeviceType.KEYFOB -> "KEY_FOB"
        AugDeviceType.ALARM_PIR_INDOOR -> "INDOOR_MOTION_SENSOR"
        AugDeviceType.ALARM_PIR_OUTDOOR -> "OUTDOOR_MOTION_SENSOR"
        AugDeviceType.INTERNAL_SIREN -> "INDOOR_SIREN"
        AugDeviceType.EXTERNAL_SIREN -> "OUTDOOR_SIREN"
        else -> deviceType.name
    }

    private fun guidePart(guideType: GuideType): String = when (guideType) {
        GuideType.TESTING_NO_CONNECTION,
        GuideType.TESTING_CONTACT_NO_CONNECTION,
        GuideType.TESTING_VIBRATION_NO_CONNECTION,
        GuideType.TESTING_VOLUME -> "TROUBLESHOOTING_${guideType.name}"
        GuideType.FAILURE_NETWORK -> "FAILED_TO_CONNECT_TO_THE_NETWORK"
        GuideType.FAILURE_SERVER -> "FAILED_TO_CONNECT_BACK_END"
        GuideType.MAINTENANCE_MODE -> "IN_MAINTENANCE_MODE"
        else -> guideType.name
    }
}
