/*
 * Hosts the Matter setup flow in Compose for one device. onCreate reads the device id and flow
 * params from the extras that newIntent writes, then looks up the device serial to derive its
 * DeviceType. It then hands all three to MatterSetupNavHost along with three exits. Skip finishes
 * with RESULT_CANCELED, quit finishes with result code 2, and onFinish just calls finish().
 */
package com.bradalia.luna.ui.settings.matter.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.runBlocking
import unnamed.AppComponent
import unnamed.AugustDeviceDataProvider
import unnamed.CompatUtils
import unnamed.DeviceType
import unnamed.MainTheme

class MatterSetupActivity : BaseActivity() {

    /**
     * Set by the inject call in onCreate; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceDataProvider: AugustDeviceDataProvider

    // Result code 2 reports that the user quit the setup flow
    private fun quitSetup() {
        setResult(2)
        finish()
    }

    /**
     * Uses RESULT_CANCELED rather than quit's 2, so the caller can tell a skip from a quit.
     */
    fun skipSetup() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before the serial lookup below, which reads the injected deviceDataProvider.
        AppComponent.getInstance().inject(this)

        // Both keys must match the ones newIntent uses to put the extras.
        val deviceId: DeviceId =
            CompatUtils.getParcelableIntentExtraOrThrow(
                intent,
                EXTRA_DEVICE_ID,
                DeviceId::class.java
            )

        val flowParams: MatterSetupFlowParams =
            CompatUtils.getParcelableIntentExtraOrThrow(
                intent,
                EXTRA_FLOW_PARAMS,
                MatterSetupFlowParams::class.java
            )

        // runBlocking holds the thread running onCreate until the serial returns, so content is
        // set only after the device type is known.
        val serial: String = runBlocking { deviceDataProvider.getDeviceSerialNumber(deviceId) }
        val deviceType = DeviceType.fromSerialNumber(serial)

        setComposeContent {
            MainTheme(false) {
                MatterSetupNavHost(
                    deviceId = deviceId,
                    deviceType = deviceType,
                    flowParams = flowParams,
                    onSkipSetup = ::skipSetup,
                    onQuitSetup = ::quitSetup,
                    onFinish = ::finish
                )
            }
        }
    }

    companion object {
        private const val EXTRA_DEVICE_ID = "deviceId"
        private const val EXTRA_FLOW_PARAMS = "flowParams"

        /**
         * Pairs with onCreate: both values go in as Parcelable extras under the same private keys.
         */
        fun newIntent(context: Context, deviceId: DeviceId, flowParams: MatterSetupFlowParams) =
            Intent(context, MatterSetupActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_ID, deviceId)
                putExtra(EXTRA_FLOW_PARAMS, flowParams)
            }
    }
}
