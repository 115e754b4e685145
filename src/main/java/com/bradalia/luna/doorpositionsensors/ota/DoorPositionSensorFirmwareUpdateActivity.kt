/*
 * Hosts a Compose navigation graph that checks for and installs firmware on a door position
 * sensor. It starts at a check screen and moves on to update, success or error screens. The sensor
 * id, serial number and settings flag are read lazily from intent extras that createIntent writes,
 * and every route's view model factory or screen shares them. The route screens get the nav
 * controller and navigate between themselves. The success and error screens end the activity
 * through onContinue, which hands RESULT_OK back to the caller.
 */
package com.bradalia.luna.doorpositionsensors.ota

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModel
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModelFactory
import com.bradalia.luna.doorpositionsensors.ota.viewmodel.DoorPositionSensorFirmwareUpdateCheckViewModel
import com.bradalia.luna.doorpositionsensors.ota.viewmodel.DoorPositionSensorFirmwareUpdateCheckViewModelFactory
import com.bradalia.luna.doorpositionsensors.ota.viewmodel.DoorPositionSensorFirmwareUpdateViewModel
import com.bradalia.luna.doorpositionsensors.ota.viewmodel.DoorPositionSensorFirmwareUpdateViewModelFactory
import com.bradalia.luna.framework.BaseActivity
import unnamed.AnimatedNavHost
import unnamed.CheckRoute
import unnamed.ErrorRoute
import unnamed.ErrorType
import unnamed.Logger4
import unnamed.LoggerProvider as LoggerFactory
import unnamed.SuccessRoute
import unnamed.UpdateRoute
import unnamed.expandDefaultTransitionComposable
import androidx.navigation.compose.rememberNavController

class DoorPositionSensorFirmwareUpdateActivity : BaseActivity() {

    /**
     * A missing extra becomes an empty string, not null, so the factories always get a non-null
     * id. An empty id is passed on without any check.
     */
    private val doorPositionSensorId: String by lazy {
        intent.getStringExtra("door_position_sensor_id") ?: ""
    }

    private val doorPositionSensorSerialNumber: String by lazy {
        intent.getStringExtra("door_position_sensor_serial_number") ?: ""
    }

    /**
     * Only the success screen reads this flag, and it is false when the caller leaves it out.
     */
    private val launchedFromSettings: Boolean by lazy {
        intent.getBooleanExtra("launched_from_settings", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val navController = rememberNavController()

            // Every launch begins at the firmware check because "CHECK" is the start destination,
            // and that string must match the route declared just below.
            AnimatedNavHost(
                navController = navController,
                startDestination = "CHECK"
            ) {
                expandDefaultTransitionComposable("CHECK") {
                    val factory = DoorPositionSensorFirmwareUpdateCheckViewModelFactory(
                        doorPositionSensorId = doorPositionSensorId,
                        doorPositionSensorSerialNumber = doorPositionSensorSerialNumber,
                    )
                    // viewModel() is scoped to this destination's back-stack entry, so the factory
                    // only builds a new instance when that entry has none; recomposition reuses
                    // the existing one.
                    val checkViewModel = viewModel<DoorPositionSensorFirmwareUpdateCheckViewModel>(
                        factory = factory,
                    )
                    CheckRoute(navController = navController, viewModel = checkViewModel)
                }
                // The version is a path segment, so navigating to "UPDATE/1.2.3" gives the update
                // screen "1.2.3" as firmwareVersion.
                expandDefaultTransitionComposable(
                    route = "UPDATE/{firmware_version}",
                    arguments = listOf(
                        navArgument("firmware_version") {
                            type = NavType.StringType
                            defaultValue = ""
                        },
                    )
                ) {
                    // The id and serial number come from the activity's intent, while the firmware
                    // version comes from this entry's route arguments; a missing bundle falls back
                    // to an empty version.
                    val factory = DoorPositionSensorFirmwareUpdateViewModelFactory(
                        doorPositionSensorId = doorPositionSensorId,
                        doorPositionSensorSerialNumber = doorPositionSensorSerialNumber,
                        firmwareVersion = it.arguments?.getString("firmware_version")
                            ?: "",
                    )
                    val viewModel = viewModel<DoorPositionSensorFirmwareUpdateViewModel>(
                        factory = factory,
                    )
                    UpdateRoute(
                        navController = navController,
                        viewModel = viewModel,
                    )
                }
                expandDefaultTransitionComposable("SUCCESS") {
                    // The success screen uses a separate view model built from the serial number
                    // alone, not from the id or firmware version.
                    val sensorViewModelFactory = DoorPositionSensorViewModelFactory(
                        doorPositionSensorSerialNumber = doorPositionSensorSerialNumber,
                    )
                    val sensorViewModel = viewModel<DoorPositionSensorViewModel>(
                        factory = sensorViewModelFactory,
                    )
                    SuccessRoute(
                        viewModel = sensorViewModel,
                        onContinueClick = ::onContinue,
                        launchedFromSettings = launchedFromSettings,
                    )
                }
                // The error type travels as an Int and is turned back into an ErrorType with
                // fromValue, so a route such as "ERROR/<value>/1.2.3" carries both the kind of
                // failure and the version it concerned.
                expandDefaultTransitionComposable(
                    route = "ERROR/{error_type}/{firmware_version}",
                    arguments = listOf(
                        navArgument("error_type") {
                            type = NavType.IntType
                            defaultValue = ErrorType.CHECK_FAILED.value
                        },
                        navArgument("firmware_version") {
                            type = NavType.StringType
                            defaultValue = ""
                        }
                    )
                ) {
                    // If no arguments bundle exists, CHECK_FAILED's value is used, the same value
                    // as the declared default.
                    val errorType = ErrorType.fromValue(
                        it.arguments?.getInt("error_type") ?: ErrorType.CHECK_FAILED.value
                    )
                    val firmwareVersion = it.arguments?.getString("firmware_version") ?: ""
                    ErrorRoute(
                        navController = navController,
                        errorType = errorType,
                        firmwareVersion = firmwareVersion,
                        onContinueClick = ::onContinue,
                    )
                }
            }
        }
    }

    /**
     * Both the success and error screens reach this method, so the caller receives RESULT_OK with
     * ACTIVITY_REQUEST_CODE set to 1 whichever screen the flow ended on.
     */
    private fun onContinue() {
        val returnIntent = Intent()
        returnIntent.putExtra("ACTIVITY_REQUEST_CODE", 1)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    companion object {
        private val LOGGER: Logger4 = LoggerFactory.getLogger(DoorPositionSensorFirmwareUpdateActivity::class.java.simpleName)

        /**
         * JvmStatic lets Java code call createIntent on the class itself, and the extra keys
         * written here must match the ones the lazy properties read.
         */
        @JvmStatic
        fun createIntent(
            context: Context?,
            doorPositionSensorId: String,
            doorPositionSensorSerialNumber: String,
            launchedFromSettings: Boolean = false,
        ): Intent {
            return Intent(context, DoorPositionSensorFirmwareUpdateActivity::class.java)
                .putExtra("door_position_sensor_id", doorPositionSensorId)
                .putExtra("door_position_sensor_serial_number", doorPositionSensorSerialNumber)
                .putExtra("launched_from_settings", launchedFromSettings)
        }
    }
}
