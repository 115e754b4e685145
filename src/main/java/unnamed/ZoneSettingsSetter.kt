/*
 * Adapts the view model's setDetectionZones to a one-argument function, so a chosen camera zone
 * goes straight to the view model on save.
 */
package unnamed

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings

internal class ZoneSettingsSetter(private val `$receiver`: CameraSettingsViewModel) :
    Function1<EagleSettings.CameraZone, Unit> {
    override operator fun invoke(p1: EagleSettings.CameraZone) =
        `$receiver`.setDetectionZones(p1)
}
