/*
 * Runs a Compose navigation flow for calibrating one door position sensor, identified by the
 * serial number in the launching intent. createIntent writes the serial and two flags as extras,
 * and lazy properties read them back when onCreate first uses them. onCreate builds a nav host
 * that starts at ENTRY and also declares CALIBRATION, SUCCESS and ERROR destinations. Each
 * destination gets the nav controller or activity callbacks, plus a view model built for the same
 * serial. The flags decide how the flow ends: back handling, whether an error dismissal opens
 * help, and the result returned on success.
 */
package com.bradalia.luna.doorpositionsensors.calibration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.doorpositionsensors.calibration.viewmodel.DoorPositionSensorCalibrationViewModel
import com.bradalia.luna.doorpositionsensors.calibration.viewmodel.DoorPositionSensorCalibrationViewModelFactory
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModel
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModelFactory
import com.bradalia.luna.framework.BaseActivity
import unnamed.CalibrationHelpIntents
import unnamed.AnimatedNavHost
import unnamed.LoggerProvider
import unnamed.expandDefaultTransitionComposable
import androidx.navigation.compose.rememberNavController
import unnamed.entryScreen
import unnamed.calibrationScreen
import unnamed.successScreen
import unnamed.errorScreen

class DoorPositionSensorCalibrationActivity : BaseActivity() {
    companion object {
        val LOGGER = LoggerProvider.j(DoorPositionSensorCalibrationActivity::class.java.simpleName)

        /**
         * The extra keys must match those read by the lazy properties below. Both flags default to
         * false, so a caller that passes only the serial gets a flow where back finishes the
         * activity and dismissing an error opens help.
         */
        fun createIntent(
            context: Context,
            doorPositionSensorSerialNumber: String,
            launchedFromSettings: Boolean = false,
            launchedAfterReset: Boolean = false
        ): Intent = Intent(context, DoorPositionSensorCalibrationActivity::class.java)
            .putExtra("door_position_sensor_serial_number", doorPositionSensorSerialNumber)
            .putExtra("launched_from_settings", launchedFromSettings)
            .putExtra("launched_after_reset", launchedAfterReset)
    }

    private val doorPositionSensorSerialNumber by lazy {
        // A missing extra becomes an empty serial, not null, and that empty value is what every
        // view model factory in onCreate receives.
        intent.getStringExtra("door_position_sensor_serial_number") ?: ""
    }

    private val launchedFromSettings by lazy {
        intent.getBooleanExtra(
            "launched_from_settings",
            false
        )
    }

    private val launchedAfterReset by lazy {
        intent.getBooleanExtra(
            "launched_after_reset",
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LOGGER.b("DoorPositionSensorCalibrationActivity $doorPositionSensorSerialNumber")

        setContent {
            val navController = rememberNavController()

            AnimatedNavHost(
                navController,
                startDestination = "ENTRY"
            ) {

                expandDefaultTransitionComposable("ENTRY") {
                    val viewModel = viewModel<DoorPositionSensorViewModel>(
                        factory = DoorPositionSensorViewModelFactory(doorPositionSensorSerialNumber)
                    )
                    // The entry screen gets onNavigationBack, so the launchedAfterReset rule
                    // applies to its back action.
                    entryScreen(navController, viewModel, ::onNavigationBack, launchedFromSettings)
                }
                expandDefaultTransitionComposable("CALIBRATION") {
                    val viewModel = viewModel<DoorPositionSensorCalibrationViewModel>(
                        factory = DoorPositionSensorCalibrationViewModelFactory(doorPositionSensorSerialNumber)
                    )
                    calibrationScreen(navController, viewModel)
                }
                expandDefaultTransitionComposable("SUCCESS") {
                    val viewModel = viewModel<DoorPositionSensorViewModel>(
                        factory = DoorPositionSensorViewModelFactory(doorPositionSensorSerialNumber)
                    )
                    successScreen(viewModel, ::onContinue, launchedFromSettings)
                }
                expandDefaultTransitionComposable("ERROR") {
                    // When launched from settings, dismissing the error only finishes. Otherwise
                    // onClose starts the help activity and leaves this one open, because onClose
                    // never calls finish.
                    val onDismiss = if (launchedFromSettings) (::finish) else (::onClose)
                    errorScreen(navController, onDismiss, launchedFromSettings)
                }


            }
        }
    }

    private fun onClose() {
        startActivity(CalibrationHelpIntents.calibrationHelpIntent(this))
    }

    private fun onContinue() {
        // The caller receives RESULT_OK with ACTIVITY_REQUEST_CODE set to 1. setResult runs before
        // finish so the result is attached when the activity closes.
        val result = Intent().putExtra(
            "ACTIVITY_REQUEST_CODE",
            1
        )
        setResult(RESULT_OK, result)
        finish()
    }

    // Back navigation closes the flow unless it was started after a reset.
    private fun onNavigationBack() {
        // When launchedAfterReset is true, this does nothing, and the back action leaves the user
        // in the flow.
        if (!launchedAfterReset) {
            finish()
        }
    }
}
