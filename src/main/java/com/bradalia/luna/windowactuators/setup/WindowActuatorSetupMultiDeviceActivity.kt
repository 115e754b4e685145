/*
 * Runs a multi-step window actuator setup flow as a Compose navigation graph inside one activity.
 * Callers build the launch intent with createIntent, which stores an optional system id and a
 * starting route. The activity reads both lazily, passes the system id to the factory of one
 * shared view model, and starts the graph at the chosen route. Every screen gets that same view
 * model and nav controller, so a choice made on one screen is visible on the next. Most exit paths
 * set result code 1001 and finish, and two result launchers chain into hub setup, OTA update and
 * house screens.
 */
package com.bradalia.luna.windowactuators.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.navroute.WindowActuatorSetupMultiDeviceRoute
import com.bradalia.luna.windowactuators.ota.WaOtaUpdateActivity
import com.bradalia.luna.windowactuators.setup.view.WASetupChooseDeviceScreen
import com.bradalia.luna.windowactuators.setup.view.WASetupChooseHubScreen
import com.bradalia.luna.windowactuators.setup.view.WASetupMultiDeviceCheckScreen
import com.bradalia.luna.windowactuators.setup.view.WASetupMultiHubCheckScreen
import com.bradalia.luna.windowactuators.setup.view.WASetupRegisterDeviceScreen
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModelFactory
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.bradalia.luna.windowactuators.setup.DeviceRegisterFailureListScreen
import com.bradalia.luna.windowactuators.setup.DeviceRegisterFailureScreen
import com.bradalia.luna.windowactuators.setup.GuideHubSetupScreen
import unnamed.HouseSetupNavigator
import com.bradalia.luna.windowactuators.setup.MultiDeviceIntroScreen
import com.bradalia.luna.windowactuators.setup.NoDeviceScreen
import com.bradalia.luna.windowactuators.setup.RegisterFinishScreen
import unnamed.LoggerProvider
import unnamed.WindowActuatorHubRoute
import unnamed.defaultTransitionComposable

/**
 * Each entry of the route map below maps a route to its own enum name, so getValue(CHOOSE_HUB)
 * yields "CHOOSE_HUB", the same string that DEVICE_REGISTER_FAILURE's popBackStack call builds
 * directly with .name.
 */
class WindowActuatorSetupMultiDeviceActivity : BaseActivity() {
    companion object {
        private val logger =
            LoggerProvider.j(WindowActuatorSetupMultiDeviceActivity::class.java.simpleName)

        // Unknown routes fall back to the hub check screen
        private val routeNames = mapOf(
            WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_HUB_CHECK to
                WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_HUB_CHECK.name,
            WindowActuatorSetupMultiDeviceRoute.GUIDE_HUB_SETUP to
                WindowActuatorSetupMultiDeviceRoute.GUIDE_HUB_SETUP.name,
            WindowActuatorSetupMultiDeviceRoute.CHOOSE_HUB to
                WindowActuatorSetupMultiDeviceRoute.CHOOSE_HUB.name,
            WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_INTRO to
                WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_INTRO.name,
            WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_NO_DEVICE to
                WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_NO_DEVICE.name,
            WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_DEVICE_CHECK to
                WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_DEVICE_CHECK.name,
            WindowActuatorSetupMultiDeviceRoute.CHOOSE_DEVICE to
                WindowActuatorSetupMultiDeviceRoute.CHOOSE_DEVICE.name,
            WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER to
                WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER.name,
            WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FINISH to
                WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FINISH.name,
            WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FAILURE to
                WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FAILURE.name,
            WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FAILURE_LIST to
                WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FAILURE_LIST.name,
        ).withDefault { WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_HUB_CHECK.name }

        /**
         * The route is stored as a Serializable extra, which enum values are. A null systemId
         * still writes the "wa_system_id" key, and reading it back gives null. The context is
         * handed to the Intent constructor as given.
         */
        fun createIntent(
            context: Context?,
            systemId: String? = null,
            route: WindowActuatorSetupMultiDeviceRoute = WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_HUB_CHECK,
        ): Intent {
            return Intent(context, WindowActuatorSetupMultiDeviceActivity::class.java)
                .putExtra("wa_system_id", systemId)
                .putExtra("wa_route_id", route)
        }
    }

    /**
     * The `as` cast is to a non-null type, so the intent must carry "wa_route_id". createIntent
     * always sets it, since the route parameter has a default. The value is first read when the
     * nav host picks its start destination.
     */
    private val routeId: WindowActuatorSetupMultiDeviceRoute by lazy {
        @Suppress("deprecation")
        intent?.getSerializableExtra("wa_route_id") as WindowActuatorSetupMultiDeviceRoute
    }
    /**
     * Null when the caller gave no system id; this is the value the view model factory receives.
     */
    private val systemId: String? by lazy {
        intent?.getStringExtra("wa_system_id")
    }
    /**
     * The factory runs only when the activity's ViewModelStore has no instance yet, so the system
     * id from the first creation is the one the view model keeps across configuration changes.
     */
    private val viewModel: WindowActuatorSetupMultiDeviceViewModel by viewModels {
        WindowActuatorSetupMultiDeviceViewModelFactory(
            application,
            systemId
        )
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every destination in this graph shares the same viewModel instance, so a hub or device
        // chosen on one screen is seen by the later screens.
        setContent {
            val navController = rememberNavController()
            // The start destination comes from the launch intent. For example,
            // createIntent(context, route = CHOOSE_DEVICE) opens straight on the device list, with
            // nothing below it in the back stack.
            AnimatedNavHost(navController = navController, startDestination = routeNames.getValue(routeId)) {
                // Default entry point; leaving from here ends the whole activity with result 1001.
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_HUB_CHECK)) {
                    WASetupMultiHubCheckScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        },
                    )
                }
                // The hub setup activity is started through exitLauncher, not startActivity, so a
                // 1001 result coming back from it also closes this flow. Its system id argument is
                // null, and the hub route value is passed as a string.
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.GUIDE_HUB_SETUP)) {
                    GuideHubSetupScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onNextStep = {
                            exitLauncher.launch(
                                WindowActuatorSetupHubActivity.createIntent(
                                    this@WindowActuatorSetupMultiDeviceActivity,
                                    null,
                                    WindowActuatorHubRoute.WINDOW_ACTUATOR_HUB.value,
                                )
                            )
                        },
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        },
                    )
                }
                // Hub selection screen; its exit callback, like most in this graph, sets 1001
                // before finishing so the caller can tell the flow was left.
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.CHOOSE_HUB)) {
                    WASetupChooseHubScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        }
                    )
                }
                // Intro screen; DEVICE_REGISTER_FAILURE pops back to this destination when the
                // user retries.
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_INTRO)) {
                    MultiDeviceIntroScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        }
                    )
                }
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_NO_DEVICE)) {
                    NoDeviceScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        }
                    )
                }
                // Device check screen, reached after a hub is known; exits the same way as the hub
                // screens.
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_DEVICE_CHECK)) {
                    WASetupMultiDeviceCheckScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        },
                    )
                }
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.CHOOSE_DEVICE)) {
                    WASetupChooseDeviceScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        }
                    )
                }
                // No exit callback is passed here, so leaving this screen can only happen through
                // navController.
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER)) {
                    WASetupRegisterDeviceScreen(
                        viewModel = viewModel,
                        navController = navController,
                    )
                }
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FINISH)) {
                    // The lambda parameter systemId shadows the activity's own systemId field; the
                    // OTA activity receives the value that RegisterFinishScreen supplies. Whatever
                    // the OTA activity returns, hubLauncher then opens the house screens.
                    RegisterFinishScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onNextStep = { systemId ->
                            hubLauncher.launch(
                                WaOtaUpdateActivity.createIntent(
                                    this@WindowActuatorSetupMultiDeviceActivity,
                                    systemId,
                                    isFromSetup = true,
                                )
                            )
                        }
                    )
                }
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FAILURE_LIST)) {
                    DeviceRegisterFailureListScreen(
                        viewModel = viewModel,
                        navController = navController,
                        onExitActivity = {
                            setResult(1001)
                            finish()
                        }
                    )
                }
                // Unlike the other screens, this one gets no navController; it can only navigate
                // back through onPopToIntro.
                defaultTransitionComposable(routeNames.getValue(WindowActuatorSetupMultiDeviceRoute.DEVICE_REGISTER_FAILURE)) {
                    DeviceRegisterFailureScreen(
                        viewModel = viewModel,
                        onPopToIntro = {
                            navController.popBackStack(
                                WindowActuatorSetupMultiDeviceRoute.MULTI_DEVICE_INTRO.name, false
                            )
                        },
                        onExit = {
                            setResult(1001)
                            finish()
                        }
                    )
                }
            }
        }
    }

    // Closes this flow as well when the launched screen exited with the same result code
    private val exitLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only result 1001 is passed on; any other result code leaves this activity open on
            // the screen that launched the child.
            if (it.resultCode == 1001) {
                setResult(1001)
                finish()
            }
        }

    /**
     * Both launchers are registered in property initializers, which run before onCreate; the
     * activity result API needs registration before the activity reaches STARTED.
     */
    private val hubLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code is ignored here. The house is taken from the system chosen in the
            // shared view model during setup.
            val houseId = viewModel.selectedSystem?.houseId
            // A null or empty houseId goes to the no-house screen. This activity is not finished
            // on either branch.
            if (houseId.isNullOrEmpty()) {
                startActivity(HouseSetupNavigator.noHouseIntent(this))
            } else {
                // The intents built for this house are started together with startActivities
                // rather than one at a time.
                HouseSetupNavigator
                    .houseIntents(this, houseId)
                    .startActivities()
            }
        }
}
