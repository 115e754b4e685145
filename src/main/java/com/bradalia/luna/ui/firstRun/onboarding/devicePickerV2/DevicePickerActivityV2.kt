/*
 * Runs the first-run device picker: a Compose navigation graph steps from brand to device to
 * model, then to a device-found screen, and finally starts the new-device setup activity for a
 * result. OnboardNewDeviceViewModel supplies the picker data and a `backStack` whose top entry
 * gives the title and key of the device and model screens. SetupResourcesViewModel validates the
 * chosen universal device id and loads the images and text for the device-found screen. The setup
 * result is passed to a follow-up lock, bridge or keypad setup, or it ends the flow. Injection
 * must run before the Compose content, because the device-found route reads `appFeatures`.
 */
package com.bradalia.luna.ui.firstRun.onboarding.devicePickerV2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModel
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModel
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory
import com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound.DeviceFoundContentParams
import com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound.DeviceFoundScreen
import unnamed.DeviceSetupNavigator
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.launch
import unnamed.AppFeatureRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.DevicePickerRoute
import unnamed.DevicePickerScreen
import unnamed.DeviceType
import unnamed.EdgeToEdgeNavHost
import unnamed.AppComponent
import unnamed.AppUtils
import unnamed.NoNetworkErrorScreen
import unnamed.QuitConfirmationAlertDialog
import unnamed.DeviceSetupResultHelper
import unnamed.addComposable

/**
 * Each picker screen gets the same `onModelPicked` callback, and the route it is on decides where
 * that callback leads.
 */
class DevicePickerActivityV2 : BaseActivity() {

    // --------------------------------------------------------------------------------------------
    // region Properties
    // --------------------------------------------------------------------------------------------

    lateinit var appFeatures: AppFeatureRepository

    /**
     * The view model is created lazily on first access, and it lives as long as the activity's
     * ViewModelStore, so it survives configuration changes.
     */
    private val onboardViewModel by viewModels<OnboardNewDeviceViewModel>(
        factoryProducer = { OnboardNewDeviceViewModelFactory() }
    )

    /**
     * Validates a universal device id and exposes the resulting setup resources as LiveData of
     * OperationResult.
     */
    private val setupResourcesViewModel by viewModels<SetupResourcesViewModel>(
        factoryProducer = { SetupResourcesViewModelFactory(application) }
    )

    /**
     * The launcher is registered while the activity is being constructed, which is before it
     * starts, as the Activity Result API requires. Every result from the setup activity goes to
     * handleSetupResult.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleSetupResult(result.resultCode, result.data)
        }

    // endregion --------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region Lifecycle
    // --------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `appFeatures` is lateinit and is read when the device-found route composes. If this ran
        // after setComposeContent, that read could fail on an uninitialized property.
        AppComponent.get().inject(this)

        lifecycleScope.launch {
            // The block runs again each time the activity reaches STARTED, so the text-only picker
            // is reloaded whenever the user comes back, for example after returning from the setup
            // activity.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                onboardViewModel.loadTextOnlyDevicePicker()
            }
        }

        setComposeContent {
            DevicePickerNavHost()
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so this transition replaces the default close animation.
        overridePendingTransition(
            R.anim.slide_in_from_left_animation,
            R.anim.end_to_start_action_bar_transition
        )
    }

    // endregion --------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region Navigation / Content
    // --------------------------------------------------------------------------------------------

    @Composable
    private fun DevicePickerNavHost() {
        // The value is never read, but observing it subscribes this composable to the picker
        // result LiveData, so a new value causes recomposition.
        onboardViewModel.getDevicePickerResult().observeAsState()

        val navController = rememberNavController()
        val startDestination = DevicePickerRoute.DEVICE_PICKER_SELECT_BRAND_ROUTE.route
        // The lambda is remembered with the activity and navController as keys, so every screen
        // gets the same instance across recompositions until one of those keys changes.
        val onModelPicked: (DevicePickerOptionsModel) -> Unit = remember(this, navController) {
            { model: DevicePickerOptionsModel ->
                onDeviceModelPicked(this, navController, model)
            }
        }
        // Five routes are registered and the brand selection route is the entry point. All routes
        // share one navController, which the picker callback uses to move forward.
        EdgeToEdgeNavHost(
            startDestination = startDestination,
            navController = navController,
            builder = {
                DevicePickerBrandContent(navController, onModelPicked)
                DevicePickerDeviceFound()
                DevicePickerSelectDevice(navController, onModelPicked)
                DevicePickerSelectModel(navController, onModelPicked)
                DevicePickerNoNetwork()
            }
        )
    }

    private fun NavGraphBuilder.DevicePickerBrandContent(
        navController: NavHostController,
        onModelPicked: (DevicePickerOptionsModel) -> Unit,
    ) {
        // The brand screen is the first screen, so going back finishes the activity instead of
        // popping a route.
        addComposable(DevicePickerRoute.DEVICE_PICKER_SELECT_BRAND_ROUTE.route) {
            DevicePickerScreen(
                key = "start",
                title = stringResource(R.string.physical_locking_device_picker_select_brand_title),
                subtitle = stringResource(R.string.physical_locking_device_picker_select_brand_subtitle),
                onNavigateBack = ::finish,
                onExit = ::onQuit,
                onItemClicked = onModelPicked,
                onboardNewDeviceViewModel = onboardViewModel,
                errorHandler = logger,
                navigateToErrorScreen = {
                    navController.navigate(DevicePickerRoute.DEVICE_PICKER_NO_NETWORK_ERROR_ROUTE.route)
                },
            )
        }
    }

    /**
     * The device-found route carries the universal device id as a path segment, for example the
     * base route followed by "/abc".
     */
    private fun NavGraphBuilder.DevicePickerDeviceFound() {
        addComposable(
            DevicePickerRoute.DEVICE_PICKER_DEVICE_FOUND_ROUTE.route +
                "/{universalDeviceIdKey}",
            listOf(
                navArgument("universalDeviceIdKey") {
                    type = NavType.StringType
                    // Because there is a default value, a missing argument reads as an empty
                    // string. The exception below is therefore thrown only when the arguments
                    // bundle itself is null.
                    defaultValue = ""
                }
            )
        ) { entry ->
            val universalDeviceId = entry.arguments?.getString("universalDeviceIdKey")
                ?: throw IllegalArgumentException("Missing universal device id.")

            // Holds the latest validation outcome. The LaunchedEffect below turns it into the
            // local `setupResources`.
            val setupResourcesState by setupResourcesViewModel
                .setupResources
                .observeAsState()

            // The value stays null until validation succeeds, and `isLoading` on the screen is
            // derived from that null.
            val setupResources = remember { mutableStateOf<SetupResourcesResponse?>(null) }

            // Keyed on the id, so loading and validation start once per id and are not repeated on
            // recomposition.
            LaunchedEffect(universalDeviceId) {
                setupResourcesViewModel.showLoading()
                setupResourcesViewModel.validateUdid(universalDeviceId)
            }

            // Runs whenever the observed state changes. On Failure the resource screen is skipped
            // and setup starts at once with the id. On Success the resources are stored. Any other
            // state, including null, clears them so the loading state shows again.
            LaunchedEffect(setupResourcesState) {
                when (val state = setupResourcesState) {
                    is OperationResult.Failure -> {
                        startDeviceSetup(universalDeviceId)
                    }

                    is OperationResult.Success -> {
                        setupResources.value = state.value
                    }

                    else -> {
                        setupResources.value = null
                    }
                }
            }

            // Remembered per composition of this route, so the quit dialog's visibility survives
            // recomposition but resets when the route is recreated.
            val isShowingCancellationOverlay = remember { mutableStateOf(false) }

            // Every text and image argument is null-safe, so the screen composes with empty
            // content while loading. The device type comes from the id itself, not from the loaded
            // resources.
            DeviceFoundScreen(
                onCloseIcon = { isShowingCancellationOverlay.value = true },
                serialNumber = null,
                deviceFoundContentParams = DeviceFoundContentParams.forDevice(
                    DeviceType.fromUniversalDeviceId(universalDeviceId),
                    appFeatures
                ),
                imageUrl = setupResources.value?.deviceBrandedImageURL,
                headerText = setupResources.value?.appDevices?.publicName,
                introText = setupResources.value?.publicIntroductionText,
                introHtmlText = setupResources.value?.appDevices?.publicIntroductionTextHtml,
                setupWarning = setupResources.value?.appDevices?.setupWarning,
                preSetupWarning = setupResources.value?.appDevices?.preSetupWarning,
                onBeginSetupClicked = { startDeviceSetup(universalDeviceId) },
                quitSetup = ::goToKeychain,
                isLoading = setupResources.value == null
            )

            // Cancelling only hides the dialog. Quitting leaves setup through DeviceSetupNavigator.
            if (isShowingCancellationOverlay.value) {
                // Confirming the quit calls onQuit, the same exit that the picker screens use.
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                    onCancel = { isShowingCancellationOverlay.value = false },
                    onQuit = ::onQuit
                )
            }
        }
    }

    private fun NavGraphBuilder.DevicePickerSelectDevice(
        navController: NavHostController,
        onModelPicked: (DevicePickerOptionsModel) -> Unit
    ) {
        addComposable(DevicePickerRoute.DEVICE_PICKER_SELECT_DEVICE_ROUTE.route) {
            // The emptiness check keeps peek from running on an empty stack. With no entry, the
            // title becomes the literal text "null" and the key becomes "start".
            val step = if (!onboardViewModel.backStack.empty()) {
                onboardViewModel.backStack.peek()
            } else {
                null
            }
            // A missing step produces the four-character string "null", not an empty title.
            val title = step?.title ?: "null"
            val body = stringResource(R.string.physical_locking_device_picker_select_device_subtitle)
            val destination = step?.destination ?: "start"
            // Back pops this route, so the user returns to the brand screen.
            DevicePickerScreen(
                key = destination,
                title = title,
                subtitle = body,
                onExit = ::onQuit,
                onNavigateBack = navController::popBackStack,
                onItemClicked = onModelPicked,
                onboardNewDeviceViewModel = onboardViewModel,
                errorHandler = logger,
                navigateToErrorScreen = {
                    navController.navigate(DevicePickerRoute.DEVICE_PICKER_NO_NETWORK_ERROR_ROUTE.route)
                },
            )
        }
    }

    private fun NavGraphBuilder.DevicePickerSelectModel(
        navController: NavHostController,
        onModelPicked: (DevicePickerOptionsModel) -> Unit
    ) {
        addComposable(DevicePickerRoute.DEVICE_PICKER_SELECT_MODEL_ROUTE.route) {
            // This route requires `backStack` to hold an entry, because the `!!` throws if `peek`
            // returns null. The only navigation to this route shown here comes from the
            // select-device route.
            val step = onboardViewModel.backStack.peek()!!
            val title = step.title
            val body = stringResource(R.string.physical_locking_device_picker_select_model_subtitle)
            val destination = step.destination
            // The top step's destination is passed as the screen key and its title as the screen
            // title, as on the select-device screen.
            DevicePickerScreen(
                key = destination,
                title = title,
                subtitle = body,
                onExit = ::onQuit,
                onNavigateBack = navController::popBackStack,
                onItemClicked = onModelPicked,
                onboardNewDeviceViewModel = onboardViewModel,
                errorHandler = logger,
                navigateToErrorScreen = {
                    navController.navigate(DevicePickerRoute.DEVICE_PICKER_NO_NETWORK_ERROR_ROUTE.route)
                },
            )
        }
    }

    private fun NavGraphBuilder.DevicePickerNoNetwork() {
        // This route can be reached from any picker screen or from a pick made while offline.
        addComposable(DevicePickerRoute.DEVICE_PICKER_NO_NETWORK_ERROR_ROUTE.route) {
            var showCancelOverlay by remember { mutableStateOf(false) }

            // Both retry and back call onTryAgain, which closes the whole activity instead of
            // repeating the request.
            NoNetworkErrorScreen(
                onRetry = ::onTryAgain,
                onClose = { showCancelOverlay = true },
                onBack = ::onTryAgain
            )

            // This is the same quit confirmation as on the device-found screen. Cancelling only
            // hides it.
            if (showCancelOverlay) {
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                    onCancel = { showCancelOverlay = false },
                    onQuit = ::onQuit
                )
            }
        }
    }

    // endregion --------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------
    // region Actions
    // --------------------------------------------------------------------------------------------

    private fun startDeviceSetup(universalDeviceId: String) {
        // The device code comes from the view model's lookup of the id. Only the last
        // CapabilitiesInput argument is set, to the same id.
        val deviceCode = onboardViewModel.getDeviceCode(universalDeviceId)
        resultLauncher.launch(
            ISSNewDeviceSetupActivity.buildIntentWithOnboarding(
                this,
                deviceCode,
                CapabilitiesInput(null, null, null, universalDeviceId)
            )
        )
    }

    /**
     * Receives the activity explicitly and passes the call on together with the route that is
     * current at the moment of the click.
     */
    private fun onDeviceModelPicked(
        activity: DevicePickerActivityV2,
        navController: NavHostController,
        model: DevicePickerOptionsModel
    ) {
        // Read before any navigation, so it names the screen the pick was made on.
        val previousRoute = navController.currentDestination?.route

        activity.navigateToDevicePicker(
            navController = navController,
            previousRoute = previousRoute,
            universalDeviceId = model.universalDeviceID,
        )
    }

    private fun navigateToDevicePicker(
        navController: NavController,
        previousRoute: String?,
        universalDeviceId: String?
    ) {
        // A non-blank id ends the picking. Offline, the user goes to the no-network route. Online,
        // the user goes to device-found with the id appended as the path segment. A blank or null
        // id falls through to the step-by-step branch below.
        if (!universalDeviceId.isNullOrBlank()) {
            if (!AppUtils.isNetworkConnected(this)) {
                navController.navigate(DevicePickerRoute.DEVICE_PICKER_NO_NETWORK_ERROR_ROUTE.route)
                return
            } else {
                navController.navigate(
                    DevicePickerRoute.DEVICE_PICKER_DEVICE_FOUND_ROUTE.route +
                        "/$universalDeviceId"
                )
                return
            }
        }

        // Without an id, a pick on the brand screen opens select-device, and a pick on
        // select-device opens select-model. A pick on any other route, including select-model,
        // does not navigate.
        if (previousRoute == DevicePickerRoute.DEVICE_PICKER_SELECT_BRAND_ROUTE.route) {
            navController.navigate(DevicePickerRoute.DEVICE_PICKER_SELECT_DEVICE_ROUTE.route)
        } else if (previousRoute == DevicePickerRoute.DEVICE_PICKER_SELECT_DEVICE_ROUTE.route) {
            navController.navigate(DevicePickerRoute.DEVICE_PICKER_SELECT_MODEL_ROUTE.route)
        }
    }

    private fun handleSetupResult(resultCode: Int, intent: Intent?) {
        // RESULT_OK finishes this activity and extracts the typed result data. RESULT_CANCELED or
        // 2001 sets result 3001 and finishes. Any other code finishes and logs. Every branch
        // except RESULT_OK yields null, and null returns early.
        val result = when (resultCode) {
            RESULT_OK -> {
                // finish runs before the follow-up setup below is started, and that setup still
                // receives this activity as its context.
                this.finish()
                DeviceSetupResultHelper.getResultData(intent)
            }

            // cancelled or onboarding exited: report 3001 to the caller
            RESULT_CANCELED,
            2001 -> {
                // This is the only branch that sets a result for the caller. The other branches
                // leave the default result.
                this.setResult(3001)
                this.finish()
                null
            }

            else -> {
                this.finish()
                logger.error("Unknown result. Result code is: $resultCode. Closing the flow.")
                null
            }
        } ?: return

        // Each setup type goes to its own launcher on the view model. An exit request leaves
        // through the result helper instead.
        when (result) {
            is ISSNewDeviceSetupResultData.LockSetupData -> {
                onboardViewModel.launchLockSetup(result, this)
            }

            is ISSNewDeviceSetupResultData.BridgeSetupData -> {
                onboardViewModel.launchBridgeSetup(result, this)
            }

            is ISSNewDeviceSetupResultData.KeypadSetupData -> {
                onboardViewModel.launchKeypadSetup(result, this)
            }

            is ISSNewDeviceSetupResultData.ExitDeviceSetup -> {
                DeviceSetupResultHelper.exitDeviceSetup(this)
            }

            else -> {
                // This is the second finish on this path, because the RESULT_OK branch has already
                // called finish.
                this.finish()
                logger.error("Unknown resultData type")
            }
        }
    }

    private fun goToKeychain() {
        // Leaves through DeviceSetupResultHelper, not DeviceSetupNavigator, which onQuit uses.
        DeviceSetupResultHelper.exitDeviceSetup(this)
    }

    private fun onQuit() {
        // This is the shared exit for the close actions on the picker screens and for the quit
        // dialogs.
        DeviceSetupNavigator.exitDeviceSetup(this)
    }

    private fun onTryAgain() {
        // Closes the picker completely. Nothing is reloaded in this activity.
        this.finish()
    }

    // endregion --------------------------------------------------------------------------------

    companion object {
        // --------------------------------------------------------------------------------
        // region Properties
        // --------------------------------------------------------------------------------

        private val logger: Logger4 =
            LoggerProvider.getLogger(DevicePickerActivityV2::class.java)

        // endregion ----------------------------------------------------------------------

        // --------------------------------------------------------------------------------
        // region Entry
        // --------------------------------------------------------------------------------

        fun newIntent(context: Context): Intent {
            // Builds an explicit intent with no extras. The flow always starts on the brand
            // selection route.
            return Intent(context, DevicePickerActivityV2::class.java)
        }

        // endregion ----------------------------------------------------------------------
    }
}
