/*
 * Shows the setup screen for one door position sensor, identified by a serial number passed in the
 * launch intent, and reports back to the caller when setup is done. The activity hosts an animated
 * navigation graph with a single destination, whose view model is built from that serial number.
 * When the screen signals completion, the activity sets an OK result and closes itself.
 */
package com.bradalia.luna.doorpositionsensors.success

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import unnamed.expandDefaultTransitionComposable
import com.bradalia.luna.doorpositionsensors.common.screen.DoorPositionSensorScreen
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModel
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModelFactory
import com.bradalia.luna.framework.BaseActivity
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

/**
 * Activity that shows the door position sensor screen for a sensor and returns a result
 * once the user completes the setup.
 */
class DoorPositionSensorSuccessActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key for the door position sensor serial number.
         */
        private const val EXTRA_DOOR_POSITION_SENSOR_SERIAL_NUMBER =
            "door_position_sensor_serial_number"

        /**
         * Route used both as the start destination and as the only composable's route, so the two
         * must stay equal for the host to find its start screen.
         */
        private const val ENTRY = "ENTRY"

        /**
         * Create intent to launch this [DoorPositionSensorSuccessActivity] for the door position sensor with the provided [doorPositionSensorSerialNumber]
         */
        fun createIntent(
            context: Context?,
            doorPositionSensorSerialNumber: String
        ): Intent =
            Intent(context, DoorPositionSensorSuccessActivity::class.java)
                .putExtra(
                    EXTRA_DOOR_POSITION_SENSOR_SERIAL_NUMBER,
                    doorPositionSensorSerialNumber
                )
    }

    private val doorPositionSensorSerialNumber by lazy {
        // A missing extra becomes an empty string, so the factory always gets a non-null value.
        intent.getStringExtra(EXTRA_DOOR_POSITION_SENSOR_SERIAL_NUMBER).orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberAnimatedNavController()
            AnimatedNavHost(navController, startDestination = ENTRY) {
                expandDefaultTransitionComposable(ENTRY) {
                    // Create ViewModel
                    val factory = DoorPositionSensorViewModelFactory(doorPositionSensorSerialNumber)
                    // The factory is only consulted when no model exists yet for this back stack
                    // entry, so recompositions reuse the same model.
                    val model: DoorPositionSensorViewModel = viewModel(factory = factory)

                    // Show the Screen
                    DoorPositionSensorScreen(model, ::onCompleteSetup)
                }
            }

        }

    }

    private fun onCompleteSetup() {
        val intent = Intent().apply { putExtra("ACTIVITY_REQUEST_CODE", 1) }
        // The result must be set before finish() so the caller receives it.
        setResult(Activity.RESULT_OK, intent)
        finish()

    }
}
