/*
 * Shows the opening-style Compose screen for one door position sensor. The sensor id and serial
 * number come from intent extras, which createIntent writes. onCreate injects dependencies, builds
 * a factory from those extras, and obtains the view model through viewModel(), which reuses a
 * stored instance while one exists. The screen's close action only finishes the activity, while
 * its next-step action returns RESULT_OK to the caller first.
 */
package com.bradalia.luna.doorpositionsensors.openingstyle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.doorpositionsensors.openingstyle.viewmodel.DoorPositionSensorOpeningStyleViewModel
import com.bradalia.luna.doorpositionsensors.openingstyle.viewmodel.DoorPositionSensorOpeningStyleViewModelFactory
import com.bradalia.luna.framework.BaseActivity
import unnamed.AppComponent
import unnamed.DoorPositionSensorOpeningStyleScreen
import unnamed.LoggerProvider as LoggerFactory

class DoorPositionSensorOpeningStyleActivity: BaseActivity() {

    /**
     * A missing extra becomes an empty string, so later code never receives null. The value is
     * read lazily, on first use, after the activity has its intent.
     */
    private val doorPositionSensorId: String by lazy {
        intent.getStringExtra("door_position_sensor_id")
            .orEmpty()
    }
    private val doorPositionSensorSerialNumber: String by lazy {
        intent.getStringExtra("door_position_sensor_serial_number")
            .orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.get().inject(this)

        setContent {
            // A new factory is built on each recomposition, but viewModel() uses it only when no
            // stored instance exists yet.
            val openingStyleViewModelFactory = DoorPositionSensorOpeningStyleViewModelFactory(
                doorPositionSensorId = doorPositionSensorId,
                doorPositionSensorSerialNumber = doorPositionSensorSerialNumber
            )
            val openingStyleViewModel =
                viewModel<DoorPositionSensorOpeningStyleViewModel>(factory = openingStyleViewModelFactory)

            DoorPositionSensorOpeningStyleScreen(
                viewModel = openingStyleViewModel,
                closeReference = ::finish,
                nextStepReference = ::onSuccess
            )
        }
    }

    // Reports completion to the caller and closes the screen.
    private fun onSuccess() {
        val returnIntent = Intent()
        returnIntent.putExtra("ACTIVITY_REQUEST_CODE", 1)

        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    companion object {

        private val logger = LoggerFactory.getLogger(DoorPositionSensorOpeningStyleActivity::class.java.simpleName)

        /**
         * The extra keys here must match the ones read by the lazy properties above, or the
         * activity receives empty strings.
         */
        fun createIntent(
            context: Context,
            doorPositionSensorId: String,
            doorPositionSensorSerialNumber: String,
        ) = Intent(
            context,
            DoorPositionSensorOpeningStyleActivity::class.java
        ).putExtra("door_position_sensor_id", doorPositionSensorId)
            .putExtra("door_position_sensor_serial_number", doorPositionSensorSerialNumber)

    }
}
