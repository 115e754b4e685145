/*
 * Starts a Compose screen for one device's Matter settings. The device id and flow parameters
 * arrive as Intent extras, which createIntent writes and onCreate reads back under the same
 * private keys. Both values go straight to MatterSettingsNavHost inside MainTheme, and the nav
 * host ends the screen through its onFinish callback.
 */
package com.bradalia.luna.ui.settings.matter.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.tallevo.device.core.model.DeviceId
import unnamed.CompatUtils
import unnamed.MainTheme

class MatterSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are read before any content is set, so the nav host always receives non-null
        // values.
        val deviceId = CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_DEVICE_ID, DeviceId::class.java)
        val flowParams = CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_FLOW_PARAMS, MatterSettingsFlowParams::class.java)

        setComposeContent {
            MainTheme(false) {
                // onFinish is bound to this activity's finish, so the navigation flow closes the
                // screen itself when it is done.
                MatterSettingsNavHost(
                    deviceId = deviceId,
                    flowParams = flowParams,
                    onFinish = ::finish,
                )
            }
        }
    }

    companion object {
        private const val EXTRA_DEVICE_ID = "deviceId"
        private const val EXTRA_FLOW_PARAMS = "flowParams"

        /**
         * This is the intended way to launch the screen, because the keys it writes are the ones
         * onCreate reads.
         */
        fun createIntent(context: Context, deviceId: DeviceId, flowParams: MatterSettingsFlowParams): Intent =
            Intent(context, MatterSettingsActivity::class.java)
                .putExtra(EXTRA_DEVICE_ID, deviceId)
                .putExtra(EXTRA_FLOW_PARAMS, flowParams)
    }
}
