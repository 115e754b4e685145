/*
 * Runs a door position sensor setup flow as a Compose navigation graph that starts at
 * REGISTER_DEVICE and moves through scanning, choosing a device, setup, and success or error
 * screens. Callers build the launch intent with createIntent, which stores the device id, serial
 * number and mode as extras for onCreate and the routes to read. Each route makes its own view
 * model from a factory, fed by route arguments or by a serial number variable that all the route
 * lambdas share. The flow ends either in onContinue, which returns the sensor id and serial number
 * as RESULT_OK and finishes, or in onClose.
 */
package com.bradalia.luna.doorpositionsensors.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModel
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModelFactory
import com.bradalia.luna.doorpositionsensors.model.DoorPositionSensorMode
import com.bradalia.luna.doorpositionsensors.setup.viewmodel.DoorPositionSensorChooseDeviceViewModel
import com.bradalia.luna.doorpositionsensors.setup.viewmodel.DoorPositionSensorChooseDeviceViewModelFactory
import com.bradalia.luna.doorpositionsensors.setup.viewmodel.DoorPositionSensorScanViewModel
import com.bradalia.luna.doorpositionsensors.setup.viewmodel.DoorPositionSensorScanViewModelFactory
import com.bradalia.luna.doorpositionsensors.setup.viewmodel.DoorPositionSensorSetupViewModel
import com.bradalia.luna.doorpositionsensors.setup.viewmodel.DoorPositionSensorSetupViewModelFactory
import com.bradalia.luna.framework.BaseActivity
import org.slf4j.LoggerFactory
import unnamed.AnimatedNavHost
import unnamed.ChooseDeviceScreen
import unnamed.CloseIntentFactory
import unnamed.DeviceSetupResultScreen
import unnamed.DeviceSetupResultType
import unnamed.RegisterDeviceScreen
import unnamed.ScanDeviceDefaults
import unnamed.ScanDeviceScreen
import unnamed.SetupDeviceScreen
import unnamed.SetupSuccessScreen
import unnamed.expandDefaultTransitionComposable

class DoorPositionSensorSetupActivity : BaseActivity() {

    /**
     * Read lazily, so the intent is only touched when the SETUP_DEVICE route first builds its
     * factory. If the extra is missing or not a DoorPositionSensorMode, the cast throws there, so
     * any launch that reaches setup needs the mode set.
     */
    private val doorPositionSensorMode: DoorPositionSensorMode by lazy {
        // The single-argument getSerializableExtra is deprecated on newer Android versions, so the
        // warning is silenced here.
        @Suppress("DEPRECATION")
        intent.getSerializableExtra("door_position_sensor_mode") as DoorPositionSensorMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "". This local var is captured by every route lambda below, so
        // when SETUP_DEVICE reassigns it, later factory calls see the new value. The override only
        // lasts for this onCreate call, because a recreated activity reads the intent again.
        var doorPositionSensorSerialNumber: String = intent.getStringExtra("door_position_sensor_serial_number") ?: ""

        setContent {
            val navController = rememberNavController()

            // Only REGISTER_DEVICE is shown first. Every other route is reached through
            // navController calls made inside the screens.
            AnimatedNavHost(
                navController = navController,
                startDestination = "REGISTER_DEVICE"
            ) {
                expandDefaultTransitionComposable(route = "REGISTER_DEVICE") {
                    // viewModel() keeps one instance per back stack entry, and the factory only
                    // runs when that entry has none yet. A later change to the captured serial
                    // number therefore does not reach a view model that already exists.
                    val viewModel: DoorPositionSensorViewModel = viewModel(
                        factory = DoorPositionSensorViewModelFactory(
                            doorPositionSensorSerialNumber = doorPositionSensorSerialNumber
                        )
                    )
                    RegisterDeviceScreen(
                        navController = navController,
                        viewModel = viewModel,
                        onClose = {
                            onClose()
                        }
                    )
                }

                expandDefaultTransitionComposable(route = "SCAN_DEVICE") {
                    val viewModel: DoorPositionSensorScanViewModel = viewModel(
                        factory = DoorPositionSensorScanViewModelFactory(
                            doorPositionSensorSerialNumber = doorPositionSensorSerialNumber
                        )
                    )
                    // houseId comes from the "device_id" extra, which createIntent fills from its
                    // deviceId parameter. A null there becomes "".
                    ScanDeviceScreen(
                        navController = navController,
                        viewModel = viewModel,
                        houseId = intent.getStringExtra("device_id") ?: "",
                        scanDeviceDefaults = ScanDeviceDefaults.create(),
                    )
                }

                // The serial number is an optional query argument. Navigating to plain
                // "CHOOSE_DEVICE" leaves it at its default "", and the screen also gets "" if the
                // arguments bundle is null.
                expandDefaultTransitionComposable(
                    route = "CHOOSE_DEVICE?door_position_sensor_serial_number={door_position_sensor_serial_number}",
                    arguments = listOf(
                        navArgument("door_position_sensor_serial_number") {
                            type = NavType.StringType
                            nullable = true
                            defaultValue = ""
                        }
                    )
                ) { backStackEntry ->
                    val viewModel: DoorPositionSensorChooseDeviceViewModel = viewModel(
                        factory = DoorPositionSensorChooseDeviceViewModelFactory()
                    )
                    ChooseDeviceScreen(
                        navController = navController,
                        viewModel = viewModel,
                        doorPositionSensorSerialNumber = backStackEntry.arguments?.getString("door_position_sensor_serial_number") ?: "",
                        onClose = {
                            onClose()
                        }
                    )
                }

                // device_id is a path segment and the serial number is an optional query. For
                // example, "SETUP_DEVICE/abc?door_position_sensor_serial_number=123" yields
                // deviceId "abc" and serial "123".
                expandDefaultTransitionComposable(
                    route = "SETUP_DEVICE/{device_id}?door_position_sensor_serial_number={door_position_sensor_serial_number}",
                    arguments = listOf(
                        navArgument("device_id") {
                            type = NavType.StringType
                            defaultValue = ""
                        },
                        navArgument("door_position_sensor_serial_number") {
                            type = NavType.StringType
                            nullable = true
                            defaultValue = ""
                        }
                    )
                ) { backStackEntry ->
                    // A serial number passed through navigation replaces the one from the intent
                    backStackEntry.arguments?.getString("door_position_sensor_serial_number")?.takeIf { it.isNotEmpty() }?.let {
                        // The reassignment comes before the factory so the setup view model gets
                        // the navigated value. An empty or missing argument keeps the intent
                        // value. With an intent serial "A", an argument "" leaves "A", while an
                        // argument "B" makes both this factory and the later SETUP_SUCCESS factory
                        // use "B".
                        doorPositionSensorSerialNumber = it
                    }
                    // An absent id falls back to "", which the setup view model receives as is.
                    val deviceId = backStackEntry.arguments?.getString("device_id") ?: ""
                    val viewModel: DoorPositionSensorSetupViewModel = viewModel(
                        factory = DoorPositionSensorSetupViewModelFactory(
                            deviceId = deviceId,
                            doorPositionSensorSerialNumber = doorPositionSensorSerialNumber,
                            mode = doorPositionSensorMode
                        )
                    )
                    SetupDeviceScreen(
                        navController = navController,
                        viewModel = viewModel,
                    )
                }

                // Both values are path segments, so a navigation call has to supply them to match
                // this route. Unlike the query arguments above, neither is nullable.
                expandDefaultTransitionComposable(
                    route = "SETUP_SUCCESS/{door_position_sensor_id}/{door_position_sensor_serial_number}",
                    arguments = listOf(
                        navArgument("door_position_sensor_id") {
                            type = NavType.StringType
                            defaultValue = ""
                        },
                        navArgument("door_position_sensor_serial_number") {
                            type = NavType.StringType
                            defaultValue = ""
                        }
                    )
                ) { backStackEntry ->
                    val viewModel: DoorPositionSensorViewModel = viewModel(
                        factory = DoorPositionSensorViewModelFactory(
                            doorPositionSensorSerialNumber = doorPositionSensorSerialNumber
                        )
                    )
                    // The id and serial shown here come from the route arguments, while the view
                    // model above was built from the captured variable, so the two serial numbers
                    // can differ. onContinue receives whatever values the screen passes back.
                    SetupSuccessScreen(
                        viewModel = viewModel,
                        doorPositionSensorId = backStackEntry.arguments?.getString("door_position_sensor_id") ?: "",
                        doorPositionSensorSerialNumber = backStackEntry.arguments?.getString("door_position_sensor_serial_number") ?: "",
                        onContinue = { doorPositionSensorId, doorPositionSensorSerialNumber ->
                            onContinue(doorPositionSensorId, doorPositionSensorSerialNumber)
                        }
                    )
                }

                // This and the next two routes render the same result screen and differ only in
                // DeviceSetupResultType. Closing any of them goes through onClose.
                expandDefaultTransitionComposable(
                    route = "SETUP_ERROR"
                ) {
                    DeviceSetupResultScreen(
                        navController = navController,
                        deviceSetupResultType = DeviceSetupResultType.SETUP_ERROR,
                        onClose = {
                            onClose()
                        }
                    )
                }

                expandDefaultTransitionComposable(
                    route = "NO_DEVICES_FOUND"
                ) {
                    DeviceSetupResultScreen(
                        navController = navController,
                        deviceSetupResultType = DeviceSetupResultType.NO_DEVICES_FOUND,
                        onClose = {
                            onClose()
                        }
                    )
                }

                expandDefaultTransitionComposable(
                    route = "MULTIPLE_DEVICES_FOUND"
                ) {
                    DeviceSetupResultScreen(
                        navController = navController,
                        deviceSetupResultType = DeviceSetupResultType.MULTIPLE_DEVICES_FOUND,
                        onClose = {
                            onClose()
                        }
                    )
                }
            }
        }
    }

    /**
     * Leaves the flow by starting whatever activity CloseIntentFactory builds. This method sets no
     * result and does not call finish.
     */
    private fun onClose() {
        startActivity(CloseIntentFactory.createIntent(this))
    }

    /**
     * Sends the created sensor back to the caller under the two namespaced extra keys, which the
     * caller must read with the same strings.
     */
    private fun onContinue(doorPositionSensorId: String, doorPositionSensorSerialNumber: String) {
        val intent = Intent()
        intent.putExtra("com.bradalia.luna.doorpositionsensors.setup::result.doorpositionsensorid", doorPositionSensorId)
        intent.putExtra("com.bradalia.luna.doorpositionsensors.setup::result.doorpositionsensorserialnumber", doorPositionSensorSerialNumber)
        // The result data also carries an ACTIVITY_REQUEST_CODE extra with the value 1.
        intent.putExtra("ACTIVITY_REQUEST_CODE", 1)

        // The result is set before finish() so the caller receives RESULT_OK with this intent.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(
            DoorPositionSensorSetupActivity::class.java.simpleName
        )

        /**
         * deviceId and the serial number may be null, and onCreate and SCAN_DEVICE turn a null
         * into "". The mode is non-null because the lazy property casts it without a null check.
         */
        fun createIntent(
            context: Context?,
            deviceId: String?,
            doorPositionSensorSerialNumber: String?,
            doorPositionSensorMode: DoorPositionSensorMode,
        ): Intent {
            return Intent(context, DoorPositionSensorSetupActivity::class.java)
                .putExtra("device_id", deviceId)
                .putExtra("door_position_sensor_serial_number", doorPositionSensorSerialNumber)
                .putExtra("door_position_sensor_mode", doorPositionSensorMode)
        }
    }
}
