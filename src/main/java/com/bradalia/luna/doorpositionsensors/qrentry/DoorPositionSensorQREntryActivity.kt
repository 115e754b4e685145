/*
 * Hosts the QR entry screen as the only destination of a navigation host and sends the user on
 * from there. Beginning setup returns RESULT_OK with an ACTIVITY_REQUEST_CODE extra of 1 and
 * finishes. Closing starts the setup flow's intent without finishing.
 */
package com.bradalia.luna.doorpositionsensors.qrentry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import unnamed.AnimatedNavHost
import unnamed.DoorPositionSensorQREntryScreen
import unnamed.SetupIntentProvider
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

class DoorPositionSensorQREntryActivity: BaseActivity() {
    companion object IntentFactory {
        fun createIntent(context: Context): Intent {
            return Intent(context, DoorPositionSensorQREntryActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            AnimatedNavHost(
                navController = navController,
                startDestination = "ENTRY"
            ) {
                composable(
                    route = "ENTRY"
                ) {
                    // viewModel keeps one instance per navigation back stack entry, so the factory
                    // created here only builds the view model the first time and recompositions
                    // reuse it.
                    DoorPositionSensorQREntryScreen(
                        deviceResourceViewModel = viewModel<DeviceResourceViewModel>(
                            factory = DeviceResourceViewModelFactory()
                        ),
                        onBeginSetup = ::onBeginSetup,
                        onClose = ::onClose
                    )
                }
            }
        }
    }

    private fun onBeginSetup() {
        val data = Intent()
        data.putExtra("ACTIVITY_REQUEST_CODE", 1)

        // The result reaches a caller only if this activity was launched for a result; finish must
        // follow setResult so the data is returned.
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * finish is not called here, so this activity stays on the back stack beneath the setup
     * screen.
     */
    private fun onClose() {
        startActivity(
            SetupIntentProvider.createIntent(
                this
            )
        )
    }
}
