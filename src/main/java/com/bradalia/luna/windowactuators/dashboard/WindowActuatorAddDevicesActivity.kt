/*
 * Shows a Compose screen for adding more window actuators to an existing system, which is
 * identified by ids that createIntent stores as intent extras. The screen is a nav host with a
 * single destination that renders the add-devices modal. Choosing to add devices launches the
 * multi-device setup activity for a result. Result code 1001 opens the setup result screen, and
 * any other code finishes this activity, as closing the modal also does.
 */
package com.bradalia.luna.windowactuators.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.setup.WindowActuatorSetupMultiDeviceActivity
import unnamed.AnimatedNavHost
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.WindowActuatorAddDevicesModal
import unnamed.WindowActuatorIntents
import unnamed.WindowActuatorScreen
import com.bradalia.luna.windowactuators.navroute.WindowActuatorSetupMultiDeviceRoute as WindowActuatorSetupStep
import unnamed.defaultTransitionComposable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

/**
 * Hosts the Compose modal for discovering additional window actuators on an existing system.
 */
class WindowActuatorAddDevicesActivity : BaseActivity() {
    /**
     * Read lazily on first use; a missing extra becomes an empty string, and the keys must match
     * those written in createIntent.
     */
    private val systemId: String by lazy { intent.getStringExtra("wa_system_id").orEmpty() }
    private val houseId: String by lazy { intent.getStringExtra("wa_house_id").orEmpty() }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val setupLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // 1001 is the result code that continues to the follow-up screen; anything else closes
            if (result.resultCode == 1001) {
                startActivity(WindowActuatorIntents.setupResultIntent(this))
            } else {
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val navController = rememberAnimatedNavController()
            // getValue on a map built with withDefault never throws: an absent key would also
            // yield "ADD_DEVICE", the same string used as the route below.
            val startDest = deviceTypeLabels.getValue(WindowActuatorScreen.ADD_DEVICE)

            AnimatedNavHost(
                navController = navController,
                startDestination = startDest,
            ) {
                // The route must equal startDestination, otherwise the nav host has no screen to
                // start on.
                defaultTransitionComposable(startDest) {
                    WindowActuatorAddDevicesModal(
                        navController,
                        onAddDevices = {
                            setupLauncher.launch(
                                WindowActuatorSetupMultiDeviceActivity.createIntent(
                                    this@WindowActuatorAddDevicesActivity,
                                    systemId,
                                    WindowActuatorSetupStep.MULTI_DEVICE_INTRO,
                                ),
                            )
                        },
                        onClose = { finish() },
                    )
                }
            }
        }
    }

    companion object {
        fun createIntent(
            context: Context?,
            houseId: String,
            systemId: String,
        ): Intent =
            Intent(context, WindowActuatorAddDevicesActivity::class.java)
                .putExtra("wa_house_id", houseId)
                .putExtra("wa_system_id", systemId)

        private val LOG: Logger4 = LoggerProvider.j(WindowActuatorAddDevicesActivity::class.java.simpleName)

        /**
         * Single-entry route table; the default covers any other screen value passed to getValue.
         */
        private val deviceTypeLabels: Map<WindowActuatorScreen, String> =
            mapOf(WindowActuatorScreen.ADD_DEVICE to "ADD_DEVICE").withDefault { "ADD_DEVICE" }
    }
}
