/*
 * Runs the device-found step of a new-device setup. It reads setup resources and a serial number
 * from the launch intent, shows a Compose screen for them, and starts the setup flow the device
 * needs. The screen's start action goes to DeviceFoundViewModel, and onSetupFlowChanged observes
 * its flow and sends each flow type to a lock, doorbell, chime, keypad, bridge or compatible-lock
 * path. Each path does one of three things: subscribes an Rx chain tracked in disposables,
 * launches a child activity through setupLauncher, or observes capabilities from
 * ISSNewDeviceSetupViewModel. onCreate must run first, because it sets setupResources,
 * serialNumber, setupDeviceFlow and the nav host that the later steps read.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.NavHostController
import com.bradalia.luna.Luna
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.ui.setup.SetupLockFlows
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModel
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupActivity
import com.bradalia.luna.utils.Result
import javax.inject.Inject
import unnamed.AnalyticsEvent2
import unnamed.AnalyticsTracker
import unnamed.AppFeatureRepository
import unnamed.AugustDeviceDataProvider
import unnamed.CompatUtils
import unnamed.Completable
import unnamed.CompositeDisposable
import unnamed.DeviceType
import unnamed.DoorbellRepository
import unnamed.DoorbellSetupRouter
import unnamed.EdgeToEdgeNavHost
import unnamed.EnrollmentUseCase
import unnamed.HouseNavigator
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.LogUtil
import unnamed.AppUtils
import unnamed.NoNetworkErrorScreen
import unnamed.AppComponent
import unnamed.QuitConfirmationAlertDialog
import unnamed.DeviceSetupNavigator
import unnamed.DeviceSetupResultHelper
import unnamed.SetupFlowRouter
import unnamed.SetupFlowType
import unnamed.SetupResultHandler
import unnamed.ParsableBitArrayHolder
import unnamed.addComposable
import unnamed.addVerticalComposable
import androidx.navigation.compose.rememberNavController

class DeviceFoundActivity : BaseActivity() {

    @Inject lateinit var houseRepository: HouseRepository
    @Inject lateinit var matterEnrollmentUseCase: EnrollmentUseCase
    @Inject lateinit var deviceDataProvider: AugustDeviceDataProvider
    @Inject lateinit var appFeatures: AppFeatureRepository
    @Inject lateinit var doorbellRepository: DoorbellRepository
    /**
     * Both configureLock and startDoorbellSetup reset this holder before passing it to their
     * flows. The keypad, bridge and chime paths do not reset it.
     */
    @Inject lateinit var setupStep: ParsableBitArrayHolder
    @Inject lateinit var lockRepository: LockRepository

    /**
     * The factory reads setupResources only when the ViewModel is first created, and `by
     * viewModels` creates it lazily on first access. onCreate assigns setupResources before
     * observeSetupFlow first touches this property, so the factory gets the value from the intent.
     * If a ViewModel already exists for this activity, the factory is not called.
     */
    private val deviceFoundViewModel by viewModels<DeviceFoundViewModel> {
        DeviceFoundViewModelFactory(setupResources)
    }

    private val setupViewModel: ISSNewDeviceSetupViewModel by viewModels<ISSNewDeviceSetupViewModel> {
        ISSNewDeviceSetupViewModelFactory()
    }

    /**
     * The callback reads flowRequestCode when the result arrives, not at launch time.
     * SetupResultHandler therefore receives whatever code the launching method stored last (1001
     * for compatible locks, 1000 for keypads), along with the child's result code and data.
     */
    private val setupLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        SetupResultHandler.onActivityResult(this, flowRequestCode, it.resultCode, it.data)
    }

    private var setupResources: SetupResourcesResponse? = null
    private lateinit var setupDeviceFlow: SetupFlowRouter
    private var serialNumber: String? = null
    private lateinit var navController: NavHostController
    /**
     * Stays -1 until onSetupFlowChanged picks 221, 222 or 223 for a doorbell flow type.
     * DoorbellSetupRouter then receives it.
     */
    private var pendingSetup: Int = -1

    /**
     * Starts as the "issExtraCode" extra in onCreate, which is 0 if the key is absent. It is
     * replaced before each child activity launch.
     */
    private var flowRequestCode = -1
    /**
     * Holds the chain most recently built by the keypad, bridge or chime path. Until one of them
     * runs, it is an already-completed Completable.
     */
    private var onboardingStep: Completable = Completable.complete()
    /**
     * Every Rx subscription is added here and disposed in onDestroy. This stops finish and
     * navigation callbacks from running after the activity is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * DeviceFoundScreen receives this as a callback. Unlike quitSetup, it does not finish this
     * activity itself.
     */
    private fun goToKeychain() {
        DeviceSetupResultHelper.exitDeviceSetup(this)
    }

    /**
     * The confirm action of the quit dialog on either route calls this.
     */
    private fun quitSetup() {
        DeviceSetupNavigator.exitDeviceSetup(this)
        finish()
    }

    //region Lock Setup
    private fun handleLockCapabilities(
        setupFlowType: SetupFlowType?,
        activity: DeviceFoundActivity,
        it: Result<Capabilities>
    ) {
        // Only a Success for LOCK_SETUP_FLOW goes on to configureLock. The value is cast to
        // LockCapabilities, so a Success holding another Capabilities type throws
        // ClassCastException. A Failure cancels the view-model flow and logs, and the activity
        // stays open.
        when (it) {
            is Result.Success -> {
                when (setupFlowType) {
                    SetupFlowType.LOCK_SETUP_FLOW -> activity.configureLock(it.value as LockCapabilities)
                    else -> LOG.error("Invalid Setup Flow Type")
                }
            }
            is Result.Failure -> {
                deviceFoundViewModel.cancelFlow()
                LOG.error("Error Getting Lock Capabilities due to ${it.exception}")
            }
        }
    }

    private fun finishOnLockComplete() = finish()

    private fun onLockSetupFailed(e: Throwable) {
        LOG.error("Lock Setup Failed due to  $e")
        finish()
    }

    /**
     * Builds the lock flow from the injected repositories, the serial number, these capabilities
     * and their universalDeviceID, with onboarding type 230. Each pair startSetup emits goes
     * through handleLockPair. Completion finishes this activity, and an error logs and then
     * finishes.
     */
    fun configureLock(it: LockCapabilities) {
        setupStep.reset()
        SetupLockFlows(
            setupStep = setupStep,
            lockRepository = lockRepository,
            houseRepository = houseRepository,
            appFeatureRepository = appFeatures,
            serialNumber = serialNumber,
            deviceDataProvider = deviceDataProvider,
            matterEnrollmentUseCase = matterEnrollmentUseCase,
            lockCapabilities = it,
            universalDeviceId = it.universalDeviceID,
            onboardingType = 230
        )
            .startSetup(this)
            .flatMapCompletable(this::handleLockPair)
            .subscribe(
                { finishOnLockComplete() },
                ::onLockSetupFailed
            )
            .let { disposables.add(it) }
    }

    private fun handleLockPair(it: Pair<Activity, String>): Completable {
        // The flow uses "exitDeviceSetup" as a marker to leave setup. Any other string is passed
        // on as the lock id.
        if (it.second == "exitDeviceSetup") {
            DeviceSetupNavigator.exitDeviceSetup(it.first)
        } else {
            // The lock result ends setup on the Activity returned by the flow, with its lock id
            DeviceSetupNavigator.onLockSetupComplete(it.first, it.second)
        }
        // Returning an already-completed Completable lets the outer chain complete, which triggers
        // finishOnLockComplete.
        return Completable.complete()
    }
    //endregion

    //region Doorbell Setup

    fun startDoorbellSetup() {
        // pendingSetup must already be set by onSetupFlowChanged, because the router receives its
        // current value here.
        setupStep.reset()
        DoorbellSetupRouter(
            this,
            setupStep,
            pendingSetup,
            doorbellRepository,
            serialNumber
        ).setupRouterForNoDoorbell()
            .subscribe(
                {
                    // Reaching this means the doorbell setup started, not that it finished; this
                    // activity closes and the router's flow carries on.
                    finishOnSetupStart()
                },
                this::onDoorbellSetupFailed
            )
            .let { disposables.add(it) }
    }

    private fun finishOnSetupStart() {
        finish()
    }

    /**
     * Failure only cancels the flow and does not finish. The user stays on this activity, unlike
     * after a lock or keypad failure.
     */
    private fun onDoorbellSetupFailed(e: Throwable) {
        LOG.error("Error Starting Doorbell Setup")
        deviceFoundViewModel.cancelFlow()
    }
    //endregion

    //region Keypad Setup

    fun startKeypadSetup() {
        // setupDeviceFlow is lateinit and assigned at the end of onCreate, so this path relies on
        // onCreate having completed.
        onboardingStep = setupDeviceFlow.startKeypadSetup(
            this,
            serialNumber
        ).flatMapCompletable(this::handleKeypadPair)

        // Both completion and error finish the activity, so it never stays open after a keypad
        // attempt.
        onboardingStep.subscribe(
            {
                finishOnKeypadComplete()
            },
            this::onKeypadSetupFailed
        )
            .let { disposables.add(it) }
    }

    private fun finishOnKeypadComplete() {
        finish()
    }

    private fun onKeypadSetupFailed(e: Throwable) {
        LOG.error("Setup Keypad failed", e)
        finish()
    }

    private fun handleKeypadPair(it: Pair<Activity, String>): Completable {
        // Uses this activity rather than the Activity in the pair, and passes the pair's string
        // on.
        DeviceSetupNavigator.onKeypadSetupComplete(this, it.second)

        return Completable.complete()
    }

    fun startCompatibleLockSetup() {
        // The code is stored before the serial check. When serialNumber is null, nothing launches
        // but the code is still set and cancelFlow still runs.
        flowRequestCode = 1001
        serialNumber?.let { serialNumber ->
            val intent = ModuleCompatibleLockActivity.createAssureIntent(this, serialNumber, 1001)
            setupLauncher.launch(intent)
        }
        deviceFoundViewModel.cancelFlow()
    }
    //endregion

    //region General Methods

    override fun finish() {
        super.finish()
        // Runs after super.finish on every finish call, including those in the setup callbacks, so
        // each exit uses this pair of animation resources.
        overridePendingTransition(2130772011, 2130772016)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads the @Inject fields, for example appFeatures in the nav
        // host.
        AppComponent.get().inject(this)

        // Without extras nothing in this block runs: the flow is not observed and no content is
        // set here, though setupDeviceFlow below is still assigned.
        intent.extras?.let {
            setupResources = CompatUtils.getParcelableBundleValue(
                it,
                "DeviceFound_SetupResources",
                SetupResourcesResponse::class.java
            )

            if (setupResources == null) {
                LOG.error("Device Serial Number is null")
                finish()
                // Because let is inline, this return exits onCreate itself. On this path and the
                // serial-number path, setupDeviceFlow is never assigned.
                return
            }

            // Must come after setupResources is read, because this first access creates
            // deviceFoundViewModel through a factory that reads setupResources.
            observeSetupFlow()

            flowRequestCode = it.getInt("issExtraCode")
            // A blank serial number is treated as missing
            val serialNumber = it.getString("SerialNumber")?.takeIf { serial -> serial.isNotBlank() }
            this.serialNumber = serialNumber

            if (serialNumber == null) {
                LOG.error("Device Serial Number is null")
                finish()
                return
            }

            AnalyticsTracker.applyCapabilities(
                AnalyticsEvent2.AG_PANDORA_KEYPAD_DEVICE_FOUND_SCREEN_STARTED,
                CapabilitiesInput(serialNumber = serialNumber)
            )

            // Receives the non-null local, so the screen and DeviceType.fromSerialNumber never see
            // a null serial.
            setupNavHost(serialNumber)
        }
        // The keypad, bridge and chime paths use this router. It is built with 200 and two null
        // arguments.
        setupDeviceFlow = SetupFlowRouter(200, null, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription that the setup paths added, after super.onDestroy.
        disposables.dispose()
    }

    fun observeSetupFlow() {
        deviceFoundViewModel.getFlow().observe(this) { onSetupFlowChanged(it) }
    }

    fun setupNavHost(serialNumber: String) {
        setComposeContent {
            // Assigned during composition. onSetupFlowChanged reads this lateinit field, so a flow
            // change before the first composition would find it uninitialized.
            navController = rememberNavController()
            EdgeToEdgeNavHost(
                navController = navController,
                startDestination = "DeviceFoundRoute"
            ) {
                addComposable("DeviceFoundRoute") {
                    // Each route keeps its own dialog flag, remembered across recompositions but
                    // not shared between routes.
                    var showQuitDialog by remember { mutableStateOf(false) }
                    // The device screen is drawn only when setupResources is non-null. The quit
                    // dialog below can show either way.
                    setupResources?.let { setupResources ->
                        DeviceFoundScreen(
                            { showQuitDialog = true },
                            serialNumber,
                            DeviceFoundContentParams.forDevice(
                                DeviceType.fromSerialNumber(serialNumber),
                                appFeatures,
                            ),
                            setupResources.deviceBrandedImageURL,
                            setupResources.appDevices?.publicName,
                            setupResources.publicIntroductionText,
                            setupResources.appDevices?.publicIntroductionTextHtml,
                            setupResources.appDevices?.setupWarning,
                            setupResources.appDevices?.preSetupWarning,
                            deviceFoundViewModel::startFlow,
                            ::goToKeychain,
                            deviceFoundViewModel.getInProgress()
                        )
                    }
                    if (showQuitDialog) {
                        QuitConfirmationAlertDialog.showDialog(
                            QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                            { showQuitDialog = false },
                            ::quitSetup
                        )
                    }
                }
                addVerticalComposable("NoNetworkScreenRoute") {
                    var showQuitDialog by remember { mutableStateOf(false) }
                    NoNetworkErrorScreen(
                        { navController.navigate("DeviceFoundRoute") },
                        { showQuitDialog = true }
                    )
                    if (showQuitDialog) {
                        QuitConfirmationAlertDialog.showDialog(
                            QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                            { showQuitDialog = false },
                            ::quitSetup
                        )
                    }
                }
            }
        }
    }

    companion object {

        val LOG = LogUtil.getLogger(DeviceFoundActivity::class.java)

        fun createIntent(
            context: Context,
            setupResources: SetupResourcesResponse?,
            serialNumber: String?,
            flowRequestCode: Int
        ): Intent {
            // These keys match the ones onCreate reads. A null setupResources, or a null or blank
            // serial, makes the new activity finish right away.
            return Intent(context, DeviceFoundActivity::class.java)
                .putExtra("DeviceFound_SetupResources", setupResources)
                .putExtra("SerialNumber", serialNumber)
                .putExtra("issExtraCode", flowRequestCode)
        }
    }

    private fun onSetupFlowChanged(setupFlowType: SetupFlowType?) {
        // The check runs before any dispatch. When offline, the flow is cancelled and the
        // no-network route is shown without starting any path.
        if (!AppUtils.isNetworkConnected(Luna.getInstance())) {
            deviceFoundViewModel.cancelFlow()
            navController.navigate(route = "NoNetworkScreenRoute")
            return
        }

        // A null or unlisted flow type reaches the else branch and throws IllegalStateException.
        // BRIDGE and BRIDGE_V2 share one path.
        when (setupFlowType) {
            SetupFlowType.LOCK_SETUP_FLOW -> setupLockFlow(setupFlowType)
            SetupFlowType.CHIME_SETUP_FLOW -> startChimeSetup()
            SetupFlowType.KEYPAD_SETUP_FLOW -> startKeypadSetup()
            SetupFlowType.PANDORA_KEYPAD_SETUP_FLOW -> startPandoraKeypadSetup()
            SetupFlowType.BRIDGE_SETUP_FLOW -> startBridgeSetup()
            SetupFlowType.BRIDGE_V2_SETUP_FLOW -> startBridgeSetup()
            SetupFlowType.DOORBELL_D1_SETUP_FLOW -> {
                // For example, DOORBELL_D2_SETUP_FLOW stores 222 here and then calls
                // startDoorbellSetup.
                pendingSetup = 221
                startDoorbellSetup()
            }
            SetupFlowType.DOORBELL_D2_SETUP_FLOW -> {
                pendingSetup = 222
                startDoorbellSetup()
            }
            SetupFlowType.DOORBELL_D3_SETUP_FLOW -> {
                pendingSetup = 223
                startDoorbellSetup()
            }
            SetupFlowType.COMPATIBLE_LOCK_FLOW -> startCompatibleLockSetup()
            else -> throw IllegalStateException("Unknown Setup Lock Type for serial Number")
        }
    }

    fun startBridgeSetup() {
        onboardingStep = setupDeviceFlow.startVenusSetup(
            this,
            null,
            serialNumber
        )
            .flatMapCompletable(this::handleBridgePair)

        onboardingStep.subscribe(
            { finishOnSetupStart() },
            ::onSetupFailed
        )
            .let { disposables.add(it) }
    }

    private fun handleBridgePair(it: Pair<Activity, String>): Completable {
        // "VENUS_SETUP_CANCELED" skips the completion navigation. The chain still completes, so
        // finishOnSetupStart closes the activity either way.
        if (it.second != "VENUS_SETUP_CANCELED") {
            DeviceSetupNavigator.onBridgeSetupComplete(this, it.second)
        }
        return Completable.complete()
    }

    private fun onSetupFailed(e: Throwable) {
        LOG.error("Setup bridge failed", e)
        finish()
    }

    private fun startChimeSetup() {
        onboardingStep = setupDeviceFlow.promptBundledAccessory(
            this,
            false,
            null,
            serialNumber
        )
            .flatMapCompletable { resolveContextAndPair(it) }

        // Both outcomes finish the activity. An error is not logged on this path.
        onboardingStep.subscribe(
            { finishOnSetupStart() },
            { finish() }
        )
            .let { disposables.add(it) }
    }

    private fun resolveContextAndPair(it: Pair<Activity, String?>): Completable {
        // Only the application context of the returned activity is used, and the id may be null.
        val applicationContext = (it.first).applicationContext
        val deviceId = it.second
        return startDoorbellSetupForDevice(applicationContext, deviceId)
    }

    private fun startDoorbellSetupForDevice(context: Context?, deviceId: String?): Completable {
        context?.let {
            val doorbell = doorbellRepository.getDoorbell(deviceId)
            // A doorbell with a house id opens that house's task stack. A missing doorbell or
            // house id starts the keychain intent instead. A null context starts nothing, and the
            // chain still completes.
            doorbell?.houseID?.let { houseID ->
                HouseNavigator.createHouseOnlyTaskStack(it, houseID).startActivities()
            } ?: startActivity(HouseNavigator.createKeychainIntent(it))
        }
        return Completable.complete()
    }

    fun setupLockFlow(setupFlowType: SetupFlowType?) {
        // Each call observes the LiveData that fetchCapabilities returns, with this activity as
        // lifecycle owner, and passes the flow type through for the check in
        // handleLockCapabilities.
        setupViewModel.fetchCapabilities(
            CapabilitiesInput(
                deviceType = AugDeviceType.LOCK.toQueryString(),
                serialNumber = serialNumber
            )
        ).observe(this) { handleLockCapabilities(setupFlowType, this, it) }
    }

    fun startPandoraKeypadSetup() {
        // When serialNumber is null, nothing runs here, not even cancelFlow, unlike in
        // startCompatibleLockSetup.
        serialNumber?.let { serialNumber ->
            val intent = KeypadSetupActivity.createIntentWithResponse(
                this,
                CapabilitiesInput(
                    deviceType = AugDeviceType.KEYPAD.toString(), serialNumber = serialNumber
                ),
                setupResources
            )
            val options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                2130772012,
                2130772015
            )
            setupLauncher.launch(intent, options)
            // Set after the launch, which still works because the launcher callback reads the
            // field only when the result arrives.
            flowRequestCode = 1000
            deviceFoundViewModel.cancelFlow()
        }
    }

    //endregion
}
