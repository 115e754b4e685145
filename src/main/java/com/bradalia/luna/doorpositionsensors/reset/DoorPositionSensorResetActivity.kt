/*
 * Runs a door position sensor reset flow as a Compose navigation graph inside one activity.
 * createIntent puts the sensor id and serial number into extras, lazy properties read them back,
 * and each destination builds its view model from those values. Every screen that can navigate
 * gets the same navController, and the graph starts at ENTRY. The success screen simply finishes,
 * while dismissing the entry or a result screen goes through onCancel to the settings screen.
 */
package com.bradalia.luna.doorpositionsensors.reset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModel
import com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModelFactory
import com.bradalia.luna.doorpositionsensors.reset.viewmodel.DoorPositionSensorResetViewModel
import com.bradalia.luna.doorpositionsensors.reset.viewmodel.DoorPositionSensorResetViewModelFactory
import com.bradalia.luna.doorpositionsensors.settings.DoorPositionSensorSettingsActivity
import com.bradalia.luna.framework.BaseActivity
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import unnamed.AppLoggerFactory
import unnamed.EntryContent
import unnamed.ResetContent
import unnamed.ResultContent
import unnamed.ResultType
import unnamed.SuccessContent
import unnamed.expandDefaultTransitionComposable

class DoorPositionSensorResetActivity : BaseActivity() {
    companion object {
        private val logger = AppLoggerFactory.getLogger(DoorPositionSensorResetActivity::class.java.simpleName)

        /**
         * The extra keys written here must match the keys the lazy properties read, or the flow
         * starts with empty strings instead of failing.
         */
        fun createIntent(
            context: Context,
            doorPositionSensorId: String,
            doorPositionSensorSerialNumber: String
        ): Intent {
            return Intent(context, DoorPositionSensorResetActivity::class.java)
                .putExtra("door_position_sensor_id", doorPositionSensorId)
                .putExtra("door_position_sensor_serial_number", doorPositionSensorSerialNumber)
        }
    }

    /**
     * Lazy so the intent is only read on first use, once the activity has one; a missing extra
     * becomes an empty string, never null.
     */
    private val doorPositionSensorId: String by lazy {
        intent.getStringExtra("door_position_sensor_id").orEmpty()
    }

    private val doorPositionSensorSerialNumber: String by lazy {
        intent.getStringExtra("door_position_sensor_serial_number").orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberAnimatedNavController()
            // Routes are plain strings, so any route a screen navigates to must match one of these
            // names exactly or navigation fails at runtime.
            AnimatedNavHost(navController = navController, startDestination = "ENTRY") {
                expandDefaultTransitionComposable("ENTRY") {
                    // viewModel() here is scoped to this destination's back-stack entry, so ENTRY
                    // and SUCCESS each get their own DoorPositionSensorViewModel despite the
                    // identical factory.
                    val viewModel: DoorPositionSensorViewModel = viewModel(
                        factory = DoorPositionSensorViewModelFactory(
                            serialNumber = doorPositionSensorSerialNumber
                        )
                    )
                    EntryContent(
                        navController = navController,
                        viewModel = viewModel,
                        onDismiss = this@DoorPositionSensorResetActivity::onCancel
                    )
                }

                expandDefaultTransitionComposable("RESET") {
                    // Only the reset step needs the sensor id as well as the serial number.
                    val viewModel: DoorPositionSensorResetViewModel = viewModel(
                        factory = DoorPositionSensorResetViewModelFactory(
                            doorPositionSensorId = doorPositionSensorId,
                            serialNumber = doorPositionSensorSerialNumber
                        )
                    )
                    ResetContent(navController = navController, viewModel = viewModel)
                }

                expandDefaultTransitionComposable("SUCCESS") {
                    val viewModel: DoorPositionSensorViewModel = viewModel(
                        factory = DoorPositionSensorViewModelFactory(
                            serialNumber = doorPositionSensorSerialNumber
                        )
                    )
                    SuccessContent(
                        viewModel = viewModel,
                        onResetDone = this@DoorPositionSensorResetActivity::finish
                    )
                }

                expandDefaultTransitionComposable("NO_CONNECTION") {
                    // NO_CONNECTION and ERROR share ResultContent and differ only in the
                    // ResultType passed.
                    ResultContent(
                        navController = navController,
                        type = ResultType.NO_CONNECTION,
                        onDismiss = this@DoorPositionSensorResetActivity::onCancel
                    )
                }

                expandDefaultTransitionComposable("ERROR") {
                    ResultContent(
                        navController = navController,
                        type = ResultType.ERROR,
                        onDismiss = this@DoorPositionSensorResetActivity::onCancel
                    )
                }
            }
        }
    }

    // Leaves the reset flow and returns to the sensor's settings screen.
    private fun onCancel() {
        startActivity(
            DoorPositionSensorSettingsActivity.createIntent(
                context = this,
                doorPositionSensorId = doorPositionSensorId
            )
        )
        // Finishing after starting settings removes the reset flow from the back stack, so
        // pressing back in settings does not reopen it.
        finish()
    }
}
