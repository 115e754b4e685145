/*
 * Runs single window actuator setup as one animated Compose navigation graph whose route strings
 * all come from GUIDE_NAMES. The serial number and udid are read lazily from the launching intent
 * and handed to a view model factory. Every screen shares the one view model, so data picked on
 * one screen, such as the location, is there for later screens. Hub setup, multi-device setup and
 * OTA update each run as a child activity through their own result launcher. Every path that
 * closes this activity sets result code 1001 first, so the caller sees the same code whether setup
 * finished or was quit.
 */
package com.bradalia.luna.windowactuators.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.ota.WaOtaUpdateActivity
import com.bradalia.luna.windowactuators.setup.view.WASetupSingleChooseHubScreen
import com.bradalia.luna.windowactuators.setup.view.WaSetupSingleDeviceFoundScreen
import com.bradalia.luna.windowactuators.setup.view.WaSetupSingleHubCheckScreen
import com.bradalia.luna.windowactuators.setup.view.WaSetupSingleRegisterDeviceScreen
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModel
import com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModelFactory
import com.google.accompanist.navigation.animation.AnimatedNavHost
import unnamed.HouseNavigator
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.MultiDeviceRoute
import unnamed.QuitDialog
import unnamed.SetupRoute
import unnamed.WaDeviceType
import unnamed.WaSetupChooseLocationScreen
import unnamed.WaSetupDeviceNameScreen
import unnamed.WaSetupHubScreen
import unnamed.WaSetupRegisterFailureScreen
import unnamed.WaSetupRegisterFinishScreen
import unnamed.WaSetupSingleDeviceIntroScreen
import unnamed.defaultTransitionComposable

/**
 * Window actuator setup flow for a single device.
 *
 * Hosts all single device setup screens in one navigation graph.
 */
class WindowActuatorSetupSingleDeviceActivity : BaseActivity() {
    /**
     * Holds the intent extra keys, the route names and the factory for the intent that starts this
     * setup flow.
     */
    companion object {
        /**
         * Both keys are written in createIntent and read back by the lazy fields below, so a key
         * renamed in one place alone would make those reads return null.
         */
        private const val EXTRA_SERIAL_NUMBER = "wa_serial_number"
        private const val WA_SERIAL_UDID = "wa_serial_udid"
        val LOGGER: Logger4 = LoggerProvider.j(
            WindowActuatorSetupSingleDeviceActivity::class.java.simpleName
        )

        /**
         * Maps each setup route to the string route used in the nav graph. Only getValue uses the
         * default: a route missing from the map resolves to "GUIDE_DEVICE_SETUP", while a plain
         * get returns null. The literal routes passed to navigate and popBackStack further down
         * must stay equal to these strings.
         */
        private val GUIDE_NAMES: Map<SetupRoute, String> =
            mapOf(
                SetupRoute.DEVICE_REGISTER_FAILURE to "DEVICE_REGISTER_FAILURE",
                SetupRoute.SINGLE_DEVICE_HUB_CHECK to "SINGLE_DEVICE_HUB_CHECK",
                SetupRoute.GUIDE_HUB_SETUP to "GUIDE_HUB_SETUP",
                SetupRoute.GUIDE_DEVICE_SETUP to "GUIDE_DEVICE_SETUP",
                SetupRoute.CHOOSE_HUB to "CHOOSE_HUB",
                SetupRoute.SINGLE_DEVICE_INTRO to "SINGLE_DEVICE_INTRO",
                SetupRoute.CHOOSE_LOCATION to "CHOOSE_LOCATION",
                SetupRoute.DEVICE_NAME to "DEVICE_NAME",
                SetupRoute.DEVICE_REGISTER to "DEVICE_REGISTER",
                SetupRoute.DEVICE_REGISTER_FINISH to "DEVICE_REGISTER_FINISH",
            ).withDefault { "GUIDE_DEVICE_SETUP" }

        /**
         * Get a new intent
         *
         * @param context Context object.
         * @return [Intent] instance.
         */
        fun createIntent(
            context: Context?,
            serialNumber: String?,
            udId: String?,
        ): Intent {
            // Null serial numbers or udids are stored as null extras, and getStringExtra then
            // returns null for them.
            return Intent(context, WindowActuatorSetupSingleDeviceActivity::class.java)
                .putExtra(EXTRA_SERIAL_NUMBER, serialNumber)
                .putExtra(WA_SERIAL_UDID, udId)
        }
    }

    /**
     * Lazy because the activity has no intent while its fields are first set up. The extra is read
     * on first use, which happens during composition after onCreate.
     */
    private val serialNumberLazy = lazy { intent.getStringExtra(EXTRA_SERIAL_NUMBER) }
    private val serialNumber get() = serialNumberLazy.value

    private val udidLazy = lazy { intent.getStringExtra(WA_SERIAL_UDID) }
    private val udid get() = udidLazy.value


    /**
     * The factory runs only when the view model is first created, so it captures the serial number
     * and udid at that moment. After a configuration change the kept view model is reused and the
     * factory is not called again.
     */
    private val viewModelLazy = viewModels<WindowActuatorSetupSingleDeviceViewModel>(
        factoryProducer = { WindowActuatorSetupSingleDeviceViewModelFactory(application, serialNumber, udid) }
    )

    private val viewModel get() = viewModelLazy.value

    /**
     * Result launchers must be registered before the activity is started, which is why they are
     * fields. When hub setup returns 1001, this activity closes too and passes 1001 on. Any other
     * code leaves the current screen showing.
     */
    private val quitResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 1001) {
            setResult(1001)
            finish()
        }
    }

    // multi-device setup launch
    private val multiDeviceLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 1001) {
            LOGGER.x("WindowActuatorSetupSingleDeviceActivity receive from multiple setup result: WINDOW_ACTUATOR_SINGLE_DEVICE_SETUP_FINISH_ACTION")
            setResult(1001)
            finish()
        } else {
            // With any code other than 1001, this activity stays open on the screen that launched
            // multi-device setup.
            LOGGER.x("WindowActuatorSetupSingleDeviceActivity receive from multiple setup result code: ${result.resultCode}")
        }
    }

    // OTA update launch
    private val hubLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result is ignored. Once the OTA activity returns, the user is sent home whatever its
        // result code was. This activity is not finished here.
        val houseId = viewModel.getSystemData()?.houseId

        // navigate to home on completion
        if (houseId.isNullOrEmpty())
            // A null or empty house id opens the keychain screen. Otherwise the task stack for
            // that house is rebuilt and started.
            startActivity(HouseNavigator.createKeychainIntent(this))
        else
            HouseNavigator.createHouseTaskStack(this, houseId).startActivities()
    }

    /**
     * Needed for AnimatedNavHost and the animated transitions.
     */
    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            // Remembered only across recompositions, so an open quit dialog is lost if the
            // activity is recreated. The choose-location and register screens open it.
            var quitDialogVisible by remember { mutableStateOf(false) }
            if (quitDialogVisible) {
                // Cancel only hides the dialog. The dismiss tap ends the whole setup with result
                // 1001.
                QuitDialog.show(
                    QuitDialog.QuitDialogType.QuitDeviceRegistration,
                    onCancel = { quitDialogVisible = false },
                    onDismissTap = {
                        quitDialogVisible = false
                        setResult(1001)
                        finish()
                    })
            }

            // Setup always opens on the device found screen, which is the GUIDE_DEVICE_SETUP
            // route.
            AnimatedNavHost(
                navController = navController,
                startDestination = GUIDE_NAMES.getValue(SetupRoute.GUIDE_DEVICE_SETUP),
            ) {
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.GUIDE_DEVICE_SETUP)) {
                    // The serial number is passed positionally and may be null when the intent had
                    // no extra.
                    WaSetupSingleDeviceFoundScreen(
                        viewModel = viewModel,
                        navController = navController,
                        serialNumber,
                    ) {
                        // Setting 1001 before finish is how every exit here tells the caller that
                        // setup is over.
                        setResult(1001)
                        finish()
                    }
                }
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.SINGLE_DEVICE_HUB_CHECK)) {
                    WaSetupSingleHubCheckScreen(
                        viewModel = viewModel,
                        navController = navController,
                    ) {
                        setResult(1001)
                        finish()
                    }
                }
                // Hub setup starts with no serial number and the hub device type. It goes through
                // quitResultLauncher, so a 1001 from it also closes this activity.
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.GUIDE_HUB_SETUP)) {
                    WaSetupHubScreen(
                        viewModel = viewModel,
                        navController = navController,
                        hubLaunch = { quitResultLauncher.launch(WindowActuatorSetupHubActivity.createIntent(this@WindowActuatorSetupSingleDeviceActivity, null, WaDeviceType.WINDOW_ACTUATOR_HUB.value)) },
                        finish = {
                            setResult(1001)
                            finish()
                        },
                    )
                }
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.CHOOSE_HUB)) {
                    WASetupSingleChooseHubScreen(
                        viewModel = viewModel,
                        navController = navController,
                    ) {
                        setResult(1001)
                        finish()
                    }
                }
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.SINGLE_DEVICE_INTRO)) {
                    WaSetupSingleDeviceIntroScreen(
                        viewModel = viewModel,
                        navController = navController,
                    ) {
                        setResult(1001)
                        finish()
                    }
                }
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.CHOOSE_LOCATION)) {
                    // Without system data the screen gets an empty house id instead of null.
                    val owningHouseId = viewModel.getSystemData()?.houseId ?: ""
                    // The picked position is stored in the shared view model before moving to
                    // "DEVICE_NAME", so the name and register screens can read it.
                    WaSetupChooseLocationScreen(
                        owningHouseId = owningHouseId,
                        chooseEntryPoint = { quitDialogVisible = true },
                        chooseLocation = { position ->
                            viewModel.setDeviceLocation(position)
                            navController.navigate("DEVICE_NAME")
                        },
                        navBack = { navController.popBackStack() },
                    )
                }
                // Title, hint and button text come from resources; save and back handling stay
                // inside the screen and its navController.
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.DEVICE_NAME)) {
                    WaSetupDeviceNameScreen(
                        viewModel = viewModel,
                        title = stringResource(R.string.name_device_title),
                        hintCopy = stringResource(R.string.name_your_device),
                        actionButtonText = stringResource(R.string.all_save),
                        finish = {
                            setResult(1001)
                            finish()
                        },
                        navController = navController,
                    )
                }
                // This screen's trailing callback opens the quit dialog instead of finishing
                // directly, so the user must confirm leaving during registration.
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.DEVICE_REGISTER)) {
                    WaSetupSingleRegisterDeviceScreen(
                        viewModel = viewModel,
                        navController = navController,
                    ) { quitDialogVisible = true }
                }
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.DEVICE_REGISTER_FINISH)) {
                    // The system id from this screen is passed as the house id of the multi-device
                    // flow, which starts at its intro route. The OTA launch passes the active
                    // house id and marks the call as coming from setup.
                    WaSetupRegisterFinishScreen(
                        viewModel = viewModel,
                        navController = navController,
                        customizeMoreLaunch = { systemId ->
                            multiDeviceLauncher.launch(WindowActuatorSetupMultiDeviceActivity.createIntent(
                                context = this@WindowActuatorSetupSingleDeviceActivity,
                                houseId = systemId,
                                singleDeviceRoute = MultiDeviceRoute.MULTI_DEVICE_INTRO,
                            ))
                        },
                        otaUpdateLaunch = { activeHouseId ->
                            hubLauncher.launch(
                                WaOtaUpdateActivity.createIntent(
                                    this@WindowActuatorSetupSingleDeviceActivity,
                                    activeHouseId,
                                    fromSetup = true
                                )
                            )
                        },
                    )
                }
                // Retry pops back to "SINGLE_DEVICE_INTRO" and keeps the intro screen, because
                // inclusive is false. If that route is not on the back stack, popBackStack returns
                // false and nothing is popped. Leaving this screen ends setup with 1001.
                defaultTransitionComposable(route = GUIDE_NAMES.getValue(SetupRoute.DEVICE_REGISTER_FAILURE)) {
                    WaSetupRegisterFailureScreen(
                        viewModel = viewModel,
                        retrySetup = { navController.popBackStack(route = "SINGLE_DEVICE_INTRO", false) },
                        contactSupport = {},
                        pop = {
                            setResult(1001)
                            finish()
                        },
                    )
                }
            }
        }
    }
}
