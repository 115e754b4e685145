/*
 * Runs the window actuator hub setup as a Compose navigation flow that starts at the hub guide.
 * The guide, create-house and Wi-Fi screens all share one view model built from the serial number
 * and UDID extras. Those extras are read lazily from the intent that createIntent builds. Two
 * result launchers are registered when the activity is constructed. One closes the flow when a
 * multi-device setup returns 1001, and the other starts a finish destination after a device setup
 * returns. Quitting sets result 1001 and finishes.
 */
package com.bradalia.luna.windowactuators.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.setup.view.WASetupCreateHouseScreen
import com.bradalia.luna.windowactuators.setup.view.WindowActuatorHubSetupGuideScreen
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupHubViewModelFactory
import unnamed.IntentFactory
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SetupHubRoute
import unnamed.defaultTransitionComposable
import unnamed.WASetupScreen
import unnamed.createHelpIntent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

class WindowActuatorSetupHubActivity : BaseActivity() {

    /**
     * Lazy because intent is not yet attached while field initializers run. Yields null when the
     * extra is missing, and that null is passed on to the view model factory and the guide screen.
     */
    private val serialNumber by lazy {
        intent.getStringExtra("wa_serial_number")
    }

    private val serialUdid by lazy {
        intent.getStringExtra("wa_serial_udid")
    }

    /**
     * viewModels keeps one instance across configuration changes, so the factory, and with it the
     * two extras, is used only when the view model is first created.
     */
    private val viewModel: WindowActuatorSetupHubViewModel by viewModels {
        WindowActuatorSetupHubViewModelFactory(application, serialNumber, serialUdid)
    }

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED, so both
     * launchers are created as fields.
     */
    private val multiDeviceSetupLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 1001: the multi-device setup has finished
        if (1001 == result.resultCode) {
            LOGGER.x("WindowActuatorSetupHubActivity receive from multiple setup result: WINDOW_ACTUATOR_MULTI_DEVICE_SETUP_FINISH_ACTION")
            onQuitSetup()
        } else {
            LOGGER.x("WindowActuatorSetupHubActivity receive from multiple setup result code: ${result.resultCode}")
        }
    }
    private val deviceSetupLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // This runs for every result code. An empty finish action falls back to the default
        // intent. Any other action is turned into a task stack and all its activities are started
        // together.
        val finishAction = viewModel.getFinishAction()
        if (finishAction.isEmpty()) {
            startActivity(IntentFactory.createDefaultIntent(this))
        } else {
            val intent = IntentFactory.createTaskStack(
                context = this,
                action = finishAction,
            )
            intent.startActivities()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            // The start destination is the plain "HUB_GUIDE" route, so no arguments are needed to
            // open the flow.
            NavHost(
                navController,
                ROUTE_NAMES.getValue(SetupHubRoute.HUB_GUIDE), // init value of route is SetupHubRoute.HUB_GUIDE
            ) {
                defaultTransitionComposable(route = ROUTE_NAMES.getValue(SetupHubRoute.HUB_GUIDE)) {
                    WindowActuatorHubSetupGuideScreen(
                        windowActuatorViewModel = viewModel,
                        navController = navController,
                        serialNumber = serialNumber,
                        onExitClick = ::onQuitSetup,
                        onNotSureClick = { startActivity(createHelpIntent()) },
                    )
                }
                // The route pattern is "CREATE_HOUSE/{wa_need_back}", so callers must navigate
                // with a boolean segment, such as "CREATE_HOUSE/false", which hides the back
                // button. The true fallback applies only when the arguments bundle is null.
                defaultTransitionComposable(
                    route = ROUTE_NAMES.getValue(SetupHubRoute.CREATE_HOUSE),
                    arguments = listOf(navArgument("wa_need_back") { type = NavType.BoolType }),
                ) { backStackEntry ->
                    // show back button by default unless specified in the route
                    WASetupCreateHouseScreen(
                        windowActuatorViewModel = viewModel,
                        navController = navController,
                        backButtonVisible = backStackEntry.arguments?.getBoolean("wa_need_back") ?: true,
                        onExitClick = ::onQuitSetup,
                    )
                }
                defaultTransitionComposable(route = ROUTE_NAMES.getValue(SetupHubRoute.SETUP_WIFI)) {
                    WASetupScreen(
                        windowActuatorViewModel = viewModel,
                        navController = navController,
                        onQuitClick = ::onQuitSetup,
                    )
                }
            }
        }
    }

    /**
     * 1001 is the same code the multi-device launcher treats as finished. A caller waiting on this
     * activity sees every quit path as that finish.
     */
    private fun onQuitSetup() {
        setResult(1001)
        finish()
    }

    companion object {
        val LOGGER: Logger4 = LoggerProvider.j(
            WindowActuatorSetupHubActivity::class.java.simpleName
        )
        /**
         * withDefault affects only getValue, so any route missing from this map resolves to
         * "HUB_GUIDE" instead of throwing, while a plain get still returns null. Patterns with
         * braces carry arguments, and only the CREATE_HOUSE argument is declared in this NavHost.
         */
        val ROUTE_NAMES: Map<SetupHubRoute, String> = mapOf(
            // Hub
            SetupHubRoute.HUB_GUIDE to "HUB_GUIDE",
            SetupHubRoute.NO_DEVICE to "NO_DEVICE",
            SetupHubRoute.MULTIPLE_HUBS to "MULTIPLE_HUBS",

            // Device Locations
            SetupHubRoute.DEVICE_LOCATION to "DEVICE_LOCATION",
            SetupHubRoute.CREATE_CUSTOM_LOCATION to "CREATE_CUSTOM_LOCATION",

            // Hub failure
            SetupHubRoute.HUB_ILLEGAL_DEVICE to "HUB_ILLEGAL_DEVICE",
            SetupHubRoute.HUB_REGISTER_FAILURE to "HUB_REGISTER_FAILURE",

            // HOUSE Settings
            SetupHubRoute.CHOOSE_HOUSE to "CHOOSE_HOUSE",
            SetupHubRoute.CREATE_HOUSE to "CREATE_HOUSE/{wa_need_back}",

            // WIFI
            SetupHubRoute.SETUP_WIFI to "SETUP_WIFI",
            SetupHubRoute.WIFI_LIST to "WIFI_LIST",
            SetupHubRoute.WIFI_NAME to "WIFI_NAME",
            SetupHubRoute.WIFI_FAILURE to "WIFI_FAILURE/{wa_wifi_failure_type}",
            SetupHubRoute.INPUT_PASSWORD to "INPUT_PASSWORD/{wa_network_name}",
            SetupHubRoute.HUB_REGISTER_FINISH to "HUB_REGISTER_FINISH/?wa_hub_online={wa_hub_online}",
        ).withDefault { "HUB_GUIDE" }

        /**
         * The extra keys match the ones the lazy fields read. A null serial number or UDID is
         * stored as a null extra and reads back as null.
         */
        fun createIntent(
            context: Context,
            serialNumber: String?,
            udId: String?,
        ): Intent {
            return Intent(context, WindowActuatorSetupHubActivity::class.java).putExtra(
                "wa_serial_number", serialNumber
            ).putExtra("wa_serial_udid", udId)
        }
    }
}
