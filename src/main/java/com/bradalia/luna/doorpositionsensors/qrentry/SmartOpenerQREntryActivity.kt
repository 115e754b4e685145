package com.bradalia.luna.doorpositionsensors.qrentry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

/**
 * [SmartOpenerQREntryActivity] is the activity for the Smart Opener QR entry page.
 * It represents a page that allows the user to either go to the QR scanner, or set up
 * their Smart Opener in the [NewDeviceSetupActivity] flow
 */
class SmartOpenerQREntryActivity : BaseActivity() {

    companion object {

        /**
         * Create the [Intent] to launch [SmartOpenerQREntryActivity]
         *
         * @param context the current [Context] of the app
         * @return the newly created [Intent]
         */
        fun createIntent(context: Context): Intent = Intent(context, SmartOpenerQREntryActivity::class.java)
    }

    //region Override Methods
    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host's start destination and the registered route must be the same "ENTRY" string.
        setContent {
            // declare the local variables
            val navHostController: NavHostController = rememberAnimatedNavController()

            // navigation host for this activity
            AnimatedNavHost(
                navController = navHostController,
                startDestination = "ENTRY"
            ) {

                // entry destination of this activity
                expandDefaultTransitionComposable("ENTRY") {
                    // Inside a nav destination the view model is held by the "ENTRY" back stack
                    // entry, so recomposition and configuration changes reuse it; the factory runs
                    // only when none exists yet.
                    val viewModel = viewModel<DeviceResourceViewModel>(factory = DeviceResourceViewModelFactory())
                    DeviceResourceScreen(
                        viewModel = viewModel,
                        onSetupDevice = ::onSetupDevice,
                        onClose = ::onClose
                    )
                }
            }
        }
    }
    //endregion
    private fun onClose() {
        // Closing opens the QR scanner instead of finishing, and nothing here calls finish(), so
        // this screen stays below the scanner on the back stack.
        startActivity(QrScannerIntents.createScannerIntent(this))
    }
    private fun onSetupDevice() {
        // The setup flow starts on top of this activity.
        startActivity(Intent(this, NewDeviceSetupActivity::class.java))
    }


}
