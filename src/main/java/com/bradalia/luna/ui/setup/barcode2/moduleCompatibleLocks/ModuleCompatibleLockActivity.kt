/*
 * Lets the user pair a module with a lock by choosing an existing compatible lock, setting up a
 * new lock, or setting up an Assure lock. onCreate reads the module serial number, universal
 * device id and request code from the launching intent, and the view model is built from the same
 * extras. A Compose nav host starts at "ScreenHandler" and moves among the existing-lock, new-lock
 * and Assure-lock routes. Setup screens run through setupLauncher, which passes a lock id back
 * with RESULT_OK and then finishes. The Wi-Fi or enrollment flow finishes the activity when it
 * completes or fails.
 */
package com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.ui.setup.LockSetupFlow
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity.ISSNewDeviceSetupResultData
import com.bradalia.luna.utils.InstallInstructionsType
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import unnamed.AppLoggerFactory
import unnamed.EdgeToEdgeNavHost
import unnamed.Injector
import unnamed.LockHardwareType
import unnamed.LockRepository
import unnamed.ModuleAssure2LockScreen
import unnamed.ModuleCompatibleSelectLockScreen
import unnamed.NewLockScreen
import unnamed.QuitConfirmationAlertDialog

class ModuleCompatibleLockActivity : BaseActivity() {

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * The viewModels delegate is lazy, so the factory reads the intent extras on first access from
     * the composables, which is after the activity has its intent.
     */
    val viewModel: ModuleCompatibleLocksViewModel by viewModels {
        ModuleCompatibleLocksViewModelFactory(
            intent.extras?.getString(EXTRA_MODULE_SERIAL_NUMBER),
            intent.extras?.getString(EXTRA_UNIVERSAL_DEVICE_ID)
        )
    }
    
    /**
     * Holds the Wi-Fi and enrollment subscriptions so that onDestroy can cancel any still running.
     */
    private val disposables = CompositeDisposable()

    var moduleSerialNumber: String? = null
        private set
    /**
     * Bundle.getInt returns 0 for a missing key, so -1 stays only when the intent has no extras at
     * all. An intent from createIntentWithUniversalId therefore yields 0. The value is copied into
     * every setup intent under KEY_ISS_EXTRA_CODE.
     */
    private var issRequestCode: Int = -1
    private var selectedLockId: String? = null
    var universalDeviceId: String? = null
        private set
    
    init {
        // Injection runs in the constructor, so lockRepository is set before onCreate or any click
        // handler can use it.
        Injector.get().inject(this)
    }
    
    /**
     * Registered as a property initializer, which satisfies the rule that launchers exist before
     * the activity is STARTED. If the result decodes to LockSetupData, only its lockId is
     * re-bundled and returned with RESULT_OK. Any other data, or no extras, leaves the default
     * canceled result. In every case finish() then closes this screen.
     */
    private val setupLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.extras?.let { bundle ->
            ISSNewDeviceSetupResultData.ResultDataBundler.getResultData<ISSNewDeviceSetupResultData>(bundle)?.let { data ->
                when (data) {
                    is ISSNewDeviceSetupResultData.LockSetupData -> {
                        val resultData = Bundle(1).apply {
                            ISSNewDeviceSetupResultData.LockSetupData(data.lockId).toBundle(this)
                        }
                        setResult(Activity.RESULT_OK, Intent().putExtras(resultData))
                    }
                    else -> Unit
                }

            }
        }

        finish()
    }
    
    private fun onExit() {
        // Custom code 2002 with no data, kept apart from RESULT_OK (-1) and RESULT_CANCELED (0) so
        // the caller can tell an explicit quit from other outcomes.
        setResult(ISS_QUIT_RESPONSE_NO_LOCK_ID)
        finish()
    }

    /**
     * The universalDeviceId parameter shadows the property of the same name.
     * onContinueButtonClicked passes the property value in.
     */
    fun connectWifi(lockId: String, lockSerialNumber: String, hasBridge: Boolean, universalDeviceId: String?) {
        val lockSetupFlow = LockSetupFlow(this, lockId, null, lockSerialNumber, hasBridge)
        
        // A universal id equal to the M5MODULE value starts module enrollment, and any other value
        // starts the Wi-Fi options flow. Both are reduced to a Completable that ignores what they
        // emit.
        val observable = if (universalDeviceId == LockHardwareType.M5MODULE.value) {
            lockSetupFlow.startModuleEnrollment(this)
                .flatMapCompletable { Completable.complete() }
        } else {
            lockSetupFlow.startChooseWifiOptions()
                .flatMapCompletable { Completable.complete() }
        }
        
        // Success and error both end in finish(), so the activity always closes once the flow
        // terminates.
        val disposable = observable.subscribe(
            { onConnectWifiSuccess() },
            { onConnectWifiError(it) }
        )
        disposables.add(disposable)
    }

    /**
     * Identifies the new lock by the module's serial number and launches it through setupLauncher,
     * so its result is handled like every other setup result.
     */
    fun launchNewLockSetup() {
        val machineAndQueryParameters = CapabilitiesInput(
            deviceType = AugDeviceType.LOCK.toQueryString(),
            serialNumber = moduleSerialNumber
        )
        val setupIntent = ISSNewDeviceSetupActivity.buildIntent(this, machineAndQueryParameters)
        setupIntent.putExtra(KEY_ISS_EXTRA_CODE, issRequestCode)
        setupLauncher.launch(setupIntent)
    }

    fun launchAssureSetup(universalDeviceID: String) {
        // The lock is identified only by universalDeviceID, with serialNumber left null, and the
        // setup uses the onboarding variant of the intent.
        val machineAndQueryParameters = CapabilitiesInput(
            deviceType = AugDeviceType.LOCK.toQueryString(),
            serialNumber = null,
            universalDeviceID = universalDeviceID
        )
        val setupIntent = ISSNewDeviceSetupActivity.buildIntentWithOnboarding(this, 230, machineAndQueryParameters)
        setupIntent.putExtra(KEY_ISS_EXTRA_CODE, issRequestCode)
        setupLauncher.launch(setupIntent)
    }

    /**
     * With no universal id, the selected lock goes to the setup screen with its lock id, and the
     * outcome comes back through setupLauncher. With a universal id, for example the M5MODULE
     * value, the lock is loaded from the repository and its serial feeds connectWifi with
     * hasBridge false. If no lock is selected, the lock id is null, the lock is not found, or it
     * has no serial, the click does nothing.
     */
    private fun onContinueButtonClicked() {
        if (universalDeviceId.isNullOrEmpty()) {
            viewModel.getSelectedLock()?.let { lock ->
                val machineAndQueryParameters = CapabilitiesInput(
                    deviceType = AugDeviceType.LOCK.toQueryString(),
                    serialNumber = moduleSerialNumber
                )
                selectedLockId = lock.lockId

                val intent = ISSNewDeviceSetupActivity.buildLockIntent(this, machineAndQueryParameters, lock.lockId)
                intent.putExtra(KEY_ISS_EXTRA_CODE, issRequestCode)
                setupLauncher.launch(intent)
            }
            // Stops the universal-id branch below from also running once the setup screen has been
            // launched.
            return
        }

        viewModel.getSelectedLock()?.let { lock ->
            val lockId = lock.lockId
            lockId?.let { id ->
                lockRepository.loadLockById(id)?.let { lockModel ->
                    lockModel.serial?.let { serial ->
                        connectWifi(id, serial, false, universalDeviceId)
                    }
                }
            }
        }
    }
    
    private fun onConnectWifiSuccess() {
        LOG.info("connect wifi successful")
        finish()
    }
    
    private fun onConnectWifiError(error: Throwable) {
        LOG.error("connect wifi fail $error")
        finish()
    }
    
    /**
     * Opens the instructions on top of this screen without finishing it, so the user comes back to
     * the same route.
     */
    fun launchInstallInstructions() {
        startActivity(DeviceInstallationWebviewActivity.createIntentForDevice(
            this, null, moduleSerialNumber, null,
            230, InstallInstructionsType.UnityModuleInstallInstructions))
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Read before setComposeContent so that every route and click handler sees these values.
        moduleSerialNumber = intent.extras?.getString(EXTRA_MODULE_SERIAL_NUMBER)
        issRequestCode = intent.extras?.getInt(KEY_ISS_EXTRA_CODE) ?: -1
        universalDeviceId = intent.extras?.getString(EXTRA_UNIVERSAL_DEVICE_ID)


        setComposeContent {
            val navController = rememberNavController()
            // remember keeps this flag across recompositions but not across a configuration
            // change, so an open quit dialog closes on rotation.
            var showCancelDialog by remember { mutableStateOf(false) }

            EdgeToEdgeNavHost(
                navController = navController,
                startDestination = "ScreenHandler"
            ) {
                composable("ScreenHandler") {
                    ModuleCompatibleLockHandler(
                        viewModel = viewModel,
                        navController = navController
                    )
                }

                // Back from the lock list does not navigate. It asks for confirmation through the
                // quit dialog.
                composable("ExistingLocksRoute") {
                    ModuleCompatibleSelectLockScreen(
                        viewModel = viewModel,
                        compatibleLocksList = viewModel.getCompatibleLocks(),
                        onNavigateBack = { showCancelDialog = true },
                        onContinueButtonClicked = this@ModuleCompatibleLockActivity::onContinueButtonClicked,
                        controller = navController
                    )
                }

                composable("NewLockRoute") {
                    // With a universal id, both the new-lock and Assure choices go straight to
                    // Assure setup, with ASSURE or ASSURE2 as the hardware value. Without one,
                    // they run the plain new-lock setup or open the AssureLock2Route screen.
                    NewLockScreen(
                        onNewLockRequested = {
                            if (!universalDeviceId.isNullOrEmpty()) {
                                launchAssureSetup(LockHardwareType.ASSURE.value)
                            } else {
                                launchNewLockSetup()
                            }
                        },
                        onGoBackRequested = {
                            // Return to the lock list if we came from it, otherwise leave the flow
                            if (navController.previousBackStackEntry?.destination?.route == "ExistingLocksRoute") {
                                navController.popBackStack()
                            } else {
                                finish()
                            }
                        },
                        navController = navController,
                        onAssureRequested = {
                            if (!universalDeviceId.isNullOrEmpty()) {
                                launchAssureSetup(LockHardwareType.ASSURE2.value)
                            } else {
                                navController.navigate("AssureLock2Route")
                            }
                        }
                    )
                }
                composable("AssureLock2Route") {
                    // This route needs the module serial number and draws nothing when it is null.
                    moduleSerialNumber?.let { serialNumber ->
                        ModuleAssure2LockScreen(
                            moduleSerialNumber = serialNumber,
                            onNavigateBack = { navController.popBackStack() },
                            onScanQRClicked = {
                                if (AppFeaturesModel.isPandoraSetupEnabled()) {
                                    // With that feature enabled, the caller gets code 2003 and
                                    // handles what comes next. Otherwise this activity starts the
                                    // general device setup screen itself and then finishes.
                                    setResult(ISS_QUIT_REQUEST_FROM_UNITY_TO_PANDORA)
                                    finish()
                                } else {
                                    startActivity(NewDeviceSetupActivity.createIntent(this@ModuleCompatibleLockActivity))
                                    finish()
                                }
                            },
                            onExit = { showCancelDialog = true },
                            howToInstallModuleClicked = { launchInstallInstructions() }
                        )
                    }
                }
            }
            // Drawn outside the nav host, so the dialog can appear over whichever route is
            // current. Quit reports code 2002 through onExit.
            if (showCancelDialog) {
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                    onCancel = { showCancelDialog = false },
                    onQuit = {
                        showCancelDialog = false
                        onExit()
                    }
                )
            }
        }
    }
    
    override fun onDestroy() {
        // Disposing first cancels any pending Wi-Fi or enrollment flow, so its callbacks cannot
        // call finish() or log after teardown.
        disposables.dispose()
        super.onDestroy()
    }


    companion object {
        private val LOG = AppLoggerFactory.getLogger(ModuleCompatibleLockActivity::class.java.simpleName)
        /**
         * Each factory writes these keys, and onCreate and the view model factory read them back,
         * so a change must be made in every place.
         */
        private const val EXTRA_MODULE_SERIAL_NUMBER = "moduleSerialNumberIdentifier"
        private const val EXTRA_UNIVERSAL_DEVICE_ID = "universalDeviceId"
        private const val KEY_ISS_EXTRA_CODE = "issExtraCode"
        private const val ISS_QUIT_RESPONSE_NO_LOCK_ID = 2002
        private const val ISS_QUIT_REQUEST_FROM_UNITY_TO_PANDORA = 2003

        /**
         * Leaves out the request code, which onCreate then reads as 0.
         */
        fun createIntentWithUniversalId(
            context: Context,
            moduleSerialNumber: String,
            universalDeviceId: String?
        ): Intent {
            return Intent(context, ModuleCompatibleLockActivity::class.java)
                .putExtra(EXTRA_MODULE_SERIAL_NUMBER, moduleSerialNumber)
                .putExtra(EXTRA_UNIVERSAL_DEVICE_ID, universalDeviceId)
        }

        /**
         * Leaves out the universal id, so every screen takes the branches for a missing id.
         */
        fun createAssureIntent(
            context: Context,
            moduleSerialNumber: String,
            issExtraCode: Int
        ): Intent {
            return Intent(context, ModuleCompatibleLockActivity::class.java)
                .putExtra(EXTRA_MODULE_SERIAL_NUMBER, moduleSerialNumber)
                .putExtra(KEY_ISS_EXTRA_CODE, issExtraCode)
        }
    }
}
