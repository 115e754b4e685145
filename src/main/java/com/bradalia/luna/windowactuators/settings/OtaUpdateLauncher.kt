/*
 * A no-argument function that opens the OTA update activity for the activity's house with
 * forceUpdate set to false. The intent goes to the launcher returned by launcherOf, not to
 * startActivity.
 */
package com.bradalia.luna.windowactuators.settings

import com.bradalia.luna.windowactuators.ota.WaOtaUpdateActivity

class OtaUpdateLauncher(private val activity: WADeviceSettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.launcherOf()
            .launch(
                WaOtaUpdateActivity.createIntent(
                    activity,
                    activity.houseId,
                    forceUpdate = false
                )
            )
    }
}
