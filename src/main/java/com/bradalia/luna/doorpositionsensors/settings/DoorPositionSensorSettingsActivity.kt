/*
 * Shows the settings screen for one door position sensor and sends each action on that screen to
 * another activity. The sensor id comes in as an intent extra. It is read lazily and feeds both
 * the view model factory and several outgoing intents. onCreate injects dependencies and then
 * builds an animated nav host whose screen gets the view model and one callback per action.
 * onResume asks the view model to reload sensor info each time the activity comes back to the
 * foreground.
 */
package com.bradalia.luna.doorpositionsensors.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.bradalia.luna.doorpositionsensors.calibration.DoorPositionSensorCalibrationActivity
import com.bradalia.luna.doorpositionsensors.model.DoorPositionSensorMode
import com.bradalia.luna.doorpositionsensors.openingstyle.DoorPositionSensorOpeningStyleActivity
import com.bradalia.luna.doorpositionsensors.ota.DoorPositionSensorFirmwareUpdateActivity
import com.bradalia.luna.doorpositionsensors.reset.DoorPositionSensorResetActivity
import com.bradalia.luna.doorpositionsensors.settings.viewmodel.DoorPositionSensorSettingsViewModel
import com.bradalia.luna.doorpositionsensors.settings.viewmodel.DoorPositionSensorSettingsViewModelFactory
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.utils.InstallInstructionsType
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.AppComponent
import unnamed.Brand
import unnamed.BrandedUrlCreator
import unnamed.BrandedUrlTarget
import unnamed.DoorPositionSensorSettingsScreen
import unnamed.expandDefaultTransitionComposable

class DoorPositionSensorSettingsActivity : BaseActivity() {
    companion object {
        private val LOGGER: Logger =
            LoggerFactory.getLogger(DoorPositionSensorSettingsActivity::class.java.simpleName)
        private const val INTENT_EXTRA_DOOR_POSITION_SENSORS_ID = "door_position_sensor_id"

        /**
         * Callers use this to supply the sensor id; an intent built without it makes the activity
         * work with an empty id.
         */
        fun createIntent(context: Context, doorPositionSensorId: String): Intent {
            return Intent(context, DoorPositionSensorSettingsActivity::class.java)
                .putExtra(INTENT_EXTRA_DOOR_POSITION_SENSORS_ID, doorPositionSensorId)
        }
    }

    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    /**
     * Read lazily so the intent is only touched once the view model or an action needs it; a
     * missing extra becomes an empty string, not null, and that empty id reaches the factory and
     * the child intents.
     */
    private val doorPositionSensorId by lazy {
        intent.getStringExtra(INTENT_EXTRA_DOOR_POSITION_SENSORS_ID) ?: ""
    }

    /**
     * The factory runs only when the view model is first created, so it sees the id from the
     * intent at that moment.
     */
    private val viewModel: DoorPositionSensorSettingsViewModel by viewModels {
        DoorPositionSensorSettingsViewModelFactory(doorPositionSensorId)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before setContent so that brandedUrlCreator is set before any screen
        // callback, such as onTroubleshoot, can use it.
        AppComponent.getInstance().inject(this)

        setContent {
            val navController = rememberAnimatedNavController()
            AnimatedNavHost(
                navController = navController,
                startDestination = "ENTRY",
            ) {
                expandDefaultTransitionComposable("ENTRY") {
                    DoorPositionSensorSettingsScreen(
                        viewModel = viewModel,
                        startOpeningStyle = ::onDoorOpenerStyle,
                        startUpdate = ::onFirmwareUpdate,
                        startCalibration = ::onCalibrateDevice,
                        startReset = ::onFactoryReset,
                        startInstallationGuide = ::onInstallationGuide,
                        startTroubleshooting = ::onTroubleshoot,
                        returnToDeviceList = ::finish,
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start right after onCreate and again on every return, for example from
        // calibration, opening style or firmware update, so the screen shows changes made there.
        viewModel.getDoorPositionInfo()
    }

    private fun onCalibrateDevice(doorPositionSensorSerialNumber: String) {
        startActivity(
            DoorPositionSensorCalibrationActivity.Launcher.newIntent(
                context = this,
                doorPositionSensorSerialNumber = doorPositionSensorSerialNumber,
                isCalledFromSettings = true
            )
        )
    }

    private fun onDoorOpenerStyle(doorPositionSensorSerialNumber: String) {
        startActivity(
            DoorPositionSensorOpeningStyleActivity.createIntent(
                this,
                doorPositionSensorId,
                doorPositionSensorSerialNumber
            )
        )
    }

    /**
     * Of the callbacks here, this is the only one that finishes this activity itself, right after
     * launching the reset flow.
     */
    private fun onFactoryReset(doorPositionSensorSerialNumber: String) {
        startActivity(
            DoorPositionSensorResetActivity.createIntent(
                this,
                doorPositionSensorId,
                doorPositionSensorSerialNumber
            )
        )
        // Removes settings from the back stack, so leaving the reset screen does not return here.
        finish()
    }

    /**
     * Passes shouldFinishParent = true to the update activity; this activity does not call finish
     * here.
     */
    private fun onFirmwareUpdate(doorPositionSensorSerialNumber: String) {
        startActivity(
            DoorPositionSensorFirmwareUpdateActivity.buildIntent(
                context = this,
                doorId = doorPositionSensorId,
                doorPositionSensorSerialNumber = doorPositionSensorSerialNumber,
                shouldFinishParent = true
            )
        )
    }

    /**
     * Brand and the number 230 are fixed; only the instruction type varies, derived from the
     * sensor mode by the extension below.
     */
    private fun onInstallationGuide(doorPositionSensorMode: DoorPositionSensorMode) {
        startActivity(
            DeviceInstallationWebviewActivity.createIntent(
                this,
                Brand.RABJERG.value,
                null,
                null,
                230,
                doorPositionSensorMode.toInstallInstructionsType()
            )
        )
    }

    private fun onTroubleshoot() = startActivity(
        brandedUrlCreator.intentFor(
            BrandedUrlTarget.DOOR_POSITION_SENSOR_TROUBLESHOOTING
        )
    )

    /**
     * TILT and MAGNET each map to their own instructions; any other mode falls to the
     * unrecognized-device type instead of failing.
     */
    fun DoorPositionSensorMode.toInstallInstructionsType(): InstallInstructionsType =
        when (this) {
            DoorPositionSensorMode.TILT ->
                InstallInstructionsType.DpsTiltInstallInstructions
            DoorPositionSensorMode.MAGNET ->
                InstallInstructionsType.DpsMagnetInstallInstructions
            else ->
                InstallInstructionsType.UnrecognizedDeviceInstallInstructions
        }
}
