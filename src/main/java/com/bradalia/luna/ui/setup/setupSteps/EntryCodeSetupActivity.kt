/*
 * Runs the entry-code setup for one lock. onCreate reads the serial number, lock id and house id
 * from the intent, builds the entry-code and device-resource view models, and hosts a Compose
 * navigation graph. The graph starts at the intro route, moves through input, success and
 * complete, and has four error routes beside them. The route classes receive this activity and
 * call back into its internal helpers for analytics, validation and leaving the flow. Whether a
 * KeypadSetupDataProvider came with the intent decides how the flow ends: with one, the activity
 * returns RESULT_OK and CONTINUE_SETUP to its caller; without one, it shows the complete route or
 * jumps to a house screen and finishes.
 */
package com.bradalia.luna.ui.setup.setupSteps

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.BrandUrlBuilder
import unnamed.CompatUtils
import unnamed.ErrorScreen
import unnamed.EdgeToEdgeNavHost
import unnamed.FireAnalytics
import unnamed.HouseNavigator
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SetupCommandHandler
import unnamed.SupportArticle
import unnamed.addComposable
import unnamed.addVerticalComposable

class EntryCodeSetupActivity : BaseActivity(), SetupCommandHandler {

    /**
     * Internal so the route classes can reach it; it is set in onCreate only after the three ids
     * pass the check, so reading it after onCreate's early return throws.
     */
    internal lateinit var entryCodeViewModel: EntryCodeViewModel
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    private var isEntryCodeSaved = false
    /**
     * Setup resources carried in the intent; null when the caller sent none, and then onGetHelp
     * falls back to the branded support articles and productImageUrl returns an empty string.
     */
    private var setupResourceResponse: SetupResourcesResponse? = null
    /**
     * Non-null only when a provider came in through createIntentFromProvider or buildIntent; its
     * presence switches the flow's exits to finishSetupWithResult.
     */
    private var keypadSetupDataProvider: KeypadSetupDataProvider? = null

    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder
    /**
     * Set in onCreate from the validated intent extras; the house navigation methods read them, so
     * they must not run before that point.
     */
    lateinit var mLockId: String
    lateinit var mHouseId: String
    /**
     * Filled by loadEntryCodeSetup's observer, not by onCreate; until the first name arrives,
     * reading it in onGetHelp's when throws because the lateinit is unset.
     */
    lateinit var deviceName: String

    /**
     * A URL from the setup resources wins; otherwise the device name picks a branded support
     * article, for example "unity" selects ASSURE1_ENTRY_CODE_HELP and any unmatched name gets the
     * generic ENTRY_CODE article.
     */
    private fun onGetHelp() {
        val webUrlsModel = setupResourceResponse?.appDevices?.webUrlsModel
        if (webUrlsModel != null) {
            this@EntryCodeSetupActivity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(webUrlsModel.entryCodeFailsToUnlockDoor)
                )
            )
            // Returns here so only one help screen opens.
            return
        }
        when (deviceName) {
            "mercury" -> {
                startActivity(this@EntryCodeSetupActivity.brandedUrlCreator.createViewIntent(SupportArticle.MERCURY_ENTRY_CODE_HELP))
            }

            "unity" -> {
                startActivity(this@EntryCodeSetupActivity.brandedUrlCreator.createViewIntent(SupportArticle.ASSURE1_ENTRY_CODE_HELP))
            }

            else -> {
                startActivity(this@EntryCodeSetupActivity.brandedUrlCreator.createViewIntent(SupportArticle.ENTRY_CODE))
            }
        }
    }

    // Compose helper functions
    @Composable
    internal fun ComposeTrackEntryCodeComposableView(label: String) {
        // Runs directly in composition, so it reports again each time the calling composable
        // recomposes.
        FireAnalytics.trackScreenView(label)
    }

    /**
     * Shared layout for the four error routes: the title and the primary button text are fixed
     * strings, screenName fills the message, and the back, close and secondary actions are
     * switched off.
     */
    @Composable
    internal fun EntryCodeErrorScreen(
        screenName: String,
        onPrimaryCta: () -> Unit = {},
        onMuteCta: () -> Unit = {}
    ) {
        ErrorScreen(
            title = stringResource(R.string.entry_code_try_again),
            message = screenName,
            showBackNav = false,
            showCloseAction = false,
            showSecondary = false,
            primaryText = stringResource(R.string.entry_code_create_code_later),
            onPrimary = onPrimaryCta,
            onSecondary = onMuteCta
        )
    }

    /**
     * Opens the house screen for mHouseId, sliding in from the right while the current screen
     * holds; it does not finish this activity itself, which navigateToDestination does afterwards.
     */
    fun openGuestListScreen() {
        // House Navigation to Guest List Screen
        val houseNavigator = HouseNavigator
        val options: ActivityOptions =
            ActivityOptions.makeCustomAnimation(this, R.anim.enter_from_right, R.anim.hold)
        houseNavigator.startHouse(this, mHouseId, options.toBundle())
    }

    /**
     * Same as openGuestListScreen, but opens the house with this lock, so it needs mLockId as
     * well.
     */
    fun openLockCircleScreen() {
        // House Navigation to Lock Circle Screen
        val houseNavigator = HouseNavigator
        val options: ActivityOptions =
            ActivityOptions.makeCustomAnimation(this, R.anim.enter_from_right, R.anim.hold)
        houseNavigator.startHouseWithLock(this, mHouseId, mLockId, options.toBundle())
    }

    /**
     * Starts the chosen house screen, then sets the result and finishes this activity. resultCode
     * defaults to -1, the value of Activity.RESULT_OK; skipEntryCodeSetup passes 1004.
     */
    fun navigateToDestination(
        destination: SetupDestination,
        resultCode: Int = -1
    ) {
        when (destination) {
            SetupDestination.LockCircle -> {
                // The lambda ignores mHouseId, so the log carries the fixed word instead of the
                // id.
                val redactedHouseId = mHouseId.let { "REDACTED" }
                logger.info("Redirecting user to lock circle for house with house id $redactedHouseId")
                openLockCircleScreen()
            }

            SetupDestination.GuestAccess -> {
                val redactedHouseId = mHouseId.let { "REDACTED" }
                logger.info("Redirecting user to guest list for house with house id $redactedHouseId")
                openGuestListScreen()
            }
        }
        // setResult comes before finish so the code reaches the caller.
        setResult(resultCode)
        finish()
    }

    /**
     * The two house screens navigateToDestination can send the user to.
     */
    enum class SetupDestination {
        LockCircle,
        GuestAccess
    }

    companion object {

        /**
         * One logger shared by all instances, used by onCreate and navigateToDestination.
         */
        private val logger: Logger4 =
            LoggerProvider.getLogger(EntryCodeSetupActivity::class.java)

        /**
         * Builds the launch intent from a keypad setup flow's data. requireNotNull throws
         * IllegalArgumentException with the given message when the serial number, lock id or house
         * id is missing; for example, a provider whose lockId is null fails before any intent is
         * made. The provider is passed along so the activity finishes back into that flow.
         */
        fun createIntentFromProvider(
            context: Context,
            dataProvider: KeypadSetupDataProvider
        ): Intent {
            val deviceSerialNumber = requireNotNull(dataProvider.capabilitiesInput?.serialNumber) {
                "deviceSerialNumber can't be null"
            }
            val lockId = requireNotNull(dataProvider.lockId) {
                "lockID can't be null"
            }
            val houseId = requireNotNull(dataProvider.houseId) {
                "houseID can't be null"
            }

            return buildIntent(
                context = context,
                deviceSerialNumber = deviceSerialNumber,
                lockId = lockId,
                houseId = houseId,
                setupResourceResponse = dataProvider.setupResourcesResponse,
                keypadSetupDataProvider = dataProvider
            )
        }

        /**
         * These keys must match the ones onCreate reads and finishSetupWithResult writes; the two
         * parcelable extras may be null, which is how callers outside the keypad flow start the
         * activity.
         */
        @JvmStatic
        fun buildIntent(
            context: Context,
            deviceSerialNumber: String,
            lockId: String,
            houseId: String,
            setupResourceResponse: SetupResourcesResponse? = null,
            keypadSetupDataProvider: KeypadSetupDataProvider? = null
        ): Intent {
            return Intent(context, EntryCodeSetupActivity::class.java)
                .putExtra("deviceSerialNumberIdentifier", deviceSerialNumber)
                .putExtra("lockIdNumberIdentifier", lockId)
                .putExtra("houseIdNumberIdentifier", houseId)
                .putExtra(
                    "Setup_Resource_Response",
                    setupResourceResponse
                )
                .putExtra(
                    "Keypad_Setup_Data_Provider",
                    keypadSetupDataProvider
                )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so brandedUrlCreator is set before anything
        // afterwards reads it.
        AppComponent.get().inject(this)
        super.onCreate(savedInstanceState)

        with(CompatUtils) {
            // Both parcelables are read with their class given explicitly, under the same keys
            // buildIntent writes.
            setupResourceResponse = getParcelableIntentExtra(intent,
                "Setup_Resource_Response",
                SetupResourcesResponse::class.java
            )

            keypadSetupDataProvider = getParcelableIntentExtra(intent,
                "Keypad_Setup_Data_Provider",
                KeypadSetupDataProvider::class.java
            )
        }

        val deviceSerialNumber: String? = intent.getStringExtra("deviceSerialNumberIdentifier")
        val lockApiIdentifier: String? = intent.getStringExtra("lockIdNumberIdentifier")
        val houseApiIdentifier: String? = intent.getStringExtra("houseIdNumberIdentifier")

        // Every later step needs all three ids. If any is null or blank, the method logs and
        // returns before the ids, view models or Compose content are set.
        if (deviceSerialNumber.isNullOrBlank() || lockApiIdentifier.isNullOrBlank() || houseApiIdentifier.isNullOrBlank()) {
            logger.error("Unable to fetch Lock or user or house null")
            return
        }

        // Initialize ViewModel
        mLockId = lockApiIdentifier
        mHouseId = houseApiIdentifier
        // ViewModelProvider hands back the same instance across configuration changes, so this
        // factory only takes effect on first creation.
        val factory = EntryCodeViewModelFactory(application, lockApiIdentifier, User.currentUser().userID, false, true)
        entryCodeViewModel = ViewModelProvider(this, factory).get(EntryCodeViewModel::class.java)
        // The view model loads the lock, policy and credential itself when it is created.
        val deviceResourceFactory = DeviceResourceViewModelFactory(
            null,
            deviceSerialNumber
        )
        deviceResourceViewModel = ViewModelProvider(
            this,
            deviceResourceFactory
        ).get(DeviceResourceViewModel::class.java)

        // Compose navigation for screen transitions
        setComposeContent {
            val navController = rememberNavController()
            // rememberSaveable keeps the tag across configuration changes and process recreation;
            // the input and success routes share it.
            val setupInProgressTag = rememberSaveable { mutableStateOf("") }
            // Plain remember is enough because the LaunchedEffect below refills it from the
            // observer.
            val deviceName = remember { mutableStateOf("") }
            // LaunchedEffect(Unit) starts once when this content enters composition, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                loadEntryCodeSetup(
                    context = this@EntryCodeSetupActivity,
                    deviceSerialNumber = deviceSerialNumber,
                    deviceName = deviceName
                )
            }

            // The intro route is the start; the route classes reach the other routes through
            // navController calls.
            EdgeToEdgeNavHost(
                navController = navController,
                startDestination = "EntryCodeSetupIntroRoute"
            ) {
                addComposable("EntryCodeSetupIntroRoute") {
                    EntryCodeSetupIntroRoute(
                        activity = this@EntryCodeSetupActivity,
                        navController = navController,
                        deviceName = deviceName
                    )
                        .composeEntryCodeSetupIntro(this@addComposable)
                }

                addComposable("EntryCodeSetupInputRoute") {
                    EntryCodeSetupInputRoute(
                        activity = this@EntryCodeSetupActivity,
                        navController = navController,
                        setupInProgressTag = setupInProgressTag
                    )
                        .composeEntryCodeSetupInput(this@addComposable)
                }

                addComposable("EntryCodeSetupSuccessRoute") {
                    EntryCodeSetupSuccessRoute(
                        activity = this@EntryCodeSetupActivity,
                        navController = navController,
                        deviceName = deviceName,
                        setupInProgressTag = setupInProgressTag
                    )
                        .composeEntryCodeSetupSuccess(this@addComposable)
                }

                addComposable("EntryCodeSetupCompleteRoute") {
                    EntryCodeSetupCompleteRoute(
                        activity = this@EntryCodeSetupActivity,
                        deviceName = deviceName
                    )
                        .composeEntryCodeSetupComplete(this@addComposable)
                }

                // Error Routes
                addVerticalComposable("EntryCodeSetupUnknownErrorRoute") {
                    // Each error route receives the back stack entry as it; its buttons either
                    // retry or leave the flow through proceedToCompletion.
                    GenericSavingErrorRoute(
                        activity = this@EntryCodeSetupActivity,
                        navController = navController
                    )
                        .composeGenericSavingError(this@addVerticalComposable, it)
                }

                addVerticalComposable("EntryCodeSetupInternetErrorRoute") {
                    LostConnectionErrorRoute(
                        activity = this@EntryCodeSetupActivity,
                        navController = navController
                    )
                        .composeLostConnectionError(this@addVerticalComposable, it)
                }

                addVerticalComposable("EntryCodeSetupBluetoothErrorRoute") {
                    LostBleErrorRoute(
                        activity = this@EntryCodeSetupActivity,
                        navController = navController
                    )
                        .composeLostBleError(this@addVerticalComposable, it)
                }

                addVerticalComposable("EntryCodeSetupUnableGenerateEntryCodeErrorRoute") {
                    UnableGenerateCodeErrorRoute(
                        activity = this@EntryCodeSetupActivity,
                        navController = navController
                    )
                        .composeUnableGenerateCodeError(this@addVerticalComposable, it)
                }
            }
        }
    }

    // Helper functions for screen navigation and state
    internal fun proceedToCompletion(navController: NavHostController) {
        // With a provider the activity hands control back to the keypad flow; without one it shows
        // its own complete screen. The create-later buttons on the error routes call this.
        if (keypadSetupDataProvider != null) {
            finishSetupWithResult()
        } else {
            navController.navigate("EntryCodeSetupCompleteRoute")
        }
    }

    internal fun finishSetupWithResult() {
        // Returns the provider to the caller together with the CONTINUE_SETUP command, so the
        // outer flow can carry on.
        val result = Intent().withSetupCommand(SetupCommandHandler.SetupCommand.CONTINUE_SETUP)
        result.putExtra(
            "Keypad_Setup_Data_Provider",
            keypadSetupDataProvider
        )
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    internal fun isEntryCodeValid(): Boolean {
        // Compared with true, so anything other than true, including null, counts as invalid.
        return entryCodeViewModel.isCodeValid() == true
    }

    internal fun skipEntryCodeSetup() {
        // Same split as proceedToCompletion, except that without a provider the user goes to the
        // lock circle screen with result code 1004.
        if (keypadSetupDataProvider != null) {
            finishSetupWithResult()
        } else {
            navigateToDestination(
                destination = SetupDestination.LockCircle,
                resultCode = 1004
            )
        }
    }

    /**
     * Fills the device's name (from its device resources, by serial) into the screens' state and
     * the field onGetHelp reads.
     */
    private fun loadEntryCodeSetup(
        context: ComponentActivity,
        deviceSerialNumber: String,
        deviceName: MutableState<String>
    ) {
        // Observed with the activity as lifecycle owner, so updates stop when it is destroyed;
        // writing the state recomposes the intro, success and complete routes that read it.
        deviceResourceViewModel.getDeviceName(deviceSerialNumber).observe(context) { name ->
            this.deviceName = name
            deviceName.value = name
        }
    }

    /** The device's picture from the setup resources the intent brought ("" without them). */
    internal fun productImageUrl(): String = setupResourceResponse?.deviceBrandedImageURL.orEmpty()

    /**
     * Reads the extra again instead of a stored field, so it is an empty string when the extra is
     * absent.
     */
    internal fun deviceSerialNumber(): String = intent.getStringExtra("deviceSerialNumberIdentifier").orEmpty()

    /**
     * Forwards a screen and button pair to navigation analytics; the error routes call it after
     * acting on a tap.
     */
    internal fun trackButtonTap(currentScreen: String, button: String) {
        FireAnalytics.trackNavigation(currentScreen, button)
    }

}
