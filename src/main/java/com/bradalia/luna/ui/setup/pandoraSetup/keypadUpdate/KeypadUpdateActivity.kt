/*
 * Runs a keypad firmware update flow as a Compose navigation graph that starts on a checking
 * screen and moves to up-to-date, need-to-update, updating and success screens. Callers build the
 * launch Intent with the companion factories, and the activity reads those extras lazily, while
 * the parcelable setup data and resources are read inside the composition. The fromSetup flag
 * steers most branches. In setup, the informational screens are skipped and the activity finishes
 * with a CONTINUE_SETUP result that carries the setup data provider; outside setup, those screens
 * are shown and the activity finishes with a plain result code.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import unnamed.AnalyticsEvent2
import unnamed.CompatUtils
import unnamed.EdgeToEdgeNavHost
import unnamed.KeypadNeedToUpdateScreen
import unnamed.KeypadUpToDateScreen
import unnamed.KeypadUpdateSuccessScreen
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SetupCommandHandler
import unnamed.AnalyticsTracker
import unnamed.addComposable
import unnamed.unsafeLazy

class KeypadUpdateActivity : BaseActivity(), SetupCommandHandler {
    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(KeypadUpdateActivity::class.java.simpleName)

        @JvmStatic
        fun createIntent(
            context: Context,
            lockID: String?,
            keypadSerialNumber: String?,
            keypadFirmwareVersion: String?,
            fromSetup: Boolean,
            setupResourceResponse: SetupResourcesResponse?,
        ): Intent =
            Intent(context, KeypadUpdateActivity::class.java).apply {
                // These keys must match the ones read by the lazy properties and in onCreate; a
                // mismatch falls back to false, an empty string or null with no error.
                putExtra("LockIdIntentId", lockID)
                putExtra("keypadSerialNumberIntentId", keypadSerialNumber)
                putExtra("keypadFirmwareVersionIntentId", keypadFirmwareVersion)
                putExtra("keypadFromSetupIntentId", fromSetup)
                putExtra("Setup_Resource_Response", setupResourceResponse)
            }

        fun createIntentWithSetupData(
            context: Context,
            lockID: String?,
            keypadSerialNumber: String?,
            keypadFirmwareVersion: String?,
            fromSetup: Boolean,
            keypadSetupDataProvider: KeypadSetupDataProvider?,
            setupResourcesResponse: SetupResourcesResponse?,
        ): Intent =
            Intent(context, KeypadUpdateActivity::class.java).apply {
                putExtra("LockIdIntentId", lockID)
                putExtra("keypadSerialNumberIntentId", keypadSerialNumber)
                putExtra("keypadFirmwareVersionIntentId", keypadFirmwareVersion)
                putExtra("keypadFromSetupIntentId", fromSetup)
                putExtra("Keypad_Setup_Data_Provider", keypadSetupDataProvider)
                putExtra("Setup_Resource_Response", setupResourcesResponse)
            }
    }

    /**
     * Resolved on first access, so the intent must already be set; a missing extra or a null
     * intent both give false.
     */
    private val fromSetup by unsafeLazy {
        intent?.getBooleanExtra("keypadFromSetupIntentId", false) ?: false
    }

    /**
     * Also passed to both update view model factories, which therefore get an empty string when
     * the extra is absent.
     */
    private val lockId by unsafeLazy { intent?.getStringExtra("LockIdIntentId") ?: "" }
    private val serialNumber by unsafeLazy {
        intent?.getStringExtra("keypadSerialNumberIntentId") ?: ""
    }
    private val firmwareVersion by unsafeLazy {
        intent?.getStringExtra("keypadFirmwareVersionIntentId") ?: ""
    }

    /**
     * Null until the composition in onCreate assigns them, and still null if the extra is absent.
     */
    private var setupResourcesResponse: SetupResourcesResponse? = null
    private var setupDataProvider: KeypadSetupDataProvider? = null

    private val deviceResourceViewModel: DeviceResourceViewModel by viewModels {
        DeviceResourceViewModelFactory()
    }
    /**
     * The factory lambda runs on the first access of the view model, so lockId is resolved at that
     * point.
     */
    private val checkingUpdatesViewModel: KeypadCheckingUpdatesViewModel by viewModels {
        KeypadCheckingUpdatesViewModelFactory(lockId)
    }
    private val updatingViewModel: KeypadUpdatingViewModel by viewModels {
        KeypadUpdatingViewModelFactory(lockId, application)
    }

    override fun finish() {
        super.finish()
        // Exit animations differ depending on whether the screen was opened from setup
        if (fromSetup) {
            // Called after super.finish so that this pair replaces the default closing transition.
            overridePendingTransition(2130772012, 2130772015)
        } else {
            overridePendingTransition(2130772011, 2130772016)
        }
    }

    fun finishWithResultCode(resultCode: Int) {
        // The result is set before finish so the caller receives it.
        setResult(resultCode)
        finish()
    }

    fun finishWithSetupData() {
        // Sends setupDataProvider back to the caller even when it is null, together with the
        // continue-setup command.
        setResult(
            RESULT_OK,
            Intent().withSetupCommand(SetupCommandHandler.SetupCommand.CONTINUE_SETUP)
                .putExtra("Keypad_Setup_Data_Provider", setupDataProvider)
        )
        finish()
    }

    private fun onCancelUpdate() {
        // Inside setup, cancelling still continues setup rather than reporting a failure.
        if (fromSetup) finishWithSetupData()
        // Result code reported when the update is cancelled outside of setup
        else finishWithResultCode(3001)
    }

    private fun onComplete() =
        if (fromSetup) finishWithSetupData() else finishWithResultCode(RESULT_OK)

    /**
     * Example: with fromSetup true and needUpdate false, the no-update event is sent and the
     * activity finishes with setup data. With fromSetup false and needUpdate true, the flow goes
     * to NEED_TO_UPDATE, where the user can start UPDATING.
     */
    private fun handleUpdateState(navController: NavController, needUpdate: Boolean) {
        if (fromSetup) {
            if (needUpdate) {
                navController.navigate("UPDATING")
            } else {
                AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_NO_FIRMWARE_UPDATE_NEEDED,
                    setupDataProvider?.capabilitiesInput
                )
                onComplete()
            }
        } else {
            val screen = if (needUpdate) "NEED_TO_UPDATE" else "UP_TO_DATE"
            if (!needUpdate) {
                AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_NO_FIRMWARE_UPDATE_NEEDED,
                    setupDataProvider?.capabilitiesInput
                )
            }
            navController.navigate(screen)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setComposeContent {
            val navController = rememberNavController()

            intent?.extras?.let {
                // Assigned here, before the nav host is built, so the screen callbacks below read
                // the provider and resources.
                setupDataProvider = CompatUtils.getParcelableBundleValue(
                    it, "Keypad_Setup_Data_Provider", KeypadSetupDataProvider::class.java
                )
                setupResourcesResponse = CompatUtils.getParcelableBundleValue(
                    it, "Setup_Resource_Response", SetupResourcesResponse::class.java
                )
            }

            // Setup mode depends on the provider for its result, so without it the flow ends at
            // once instead of checking for updates.
            if (fromSetup && setupDataProvider == null) {
                LOG.warn("KeypadSetupDataProvider is null ")
                onComplete()
            }

            EdgeToEdgeNavHost(
                navController = navController,
                startDestination = "CHECKING_UPDATES",
            ) {
                addComposable("CHECKING_UPDATES") {
                    KeypadCheckingUpdatesScreen(
                        viewModel = checkingUpdatesViewModel,
                        enforceMinDelay = fromSetup,
                        onNavigateBack = ::onCancelUpdate,
                        onUpdateNeeded = {
                            handleUpdateState(navController, it)
                        })
                }
                addComposable("UP_TO_DATE") {
                    KeypadUpToDateScreen(
                        setupResourcesResponse?.deviceBrandedImageURL.orEmpty(),
                        firmwareVersion,
                        { if (!fromSetup) finish() }
                    )
                }
                addComposable("NEED_TO_UPDATE") {
                    KeypadNeedToUpdateScreen(
                        firmwareVersion = firmwareVersion,
                        onRetry = { navController.navigate("UPDATING") },
                        onBack = { if (!fromSetup) finish() }
                    )
                }
                addComposable("UPDATING") {
                    KeypadUpdatingScreen(
                        viewModel = updatingViewModel,
                        onDismiss = ::onCancelUpdate,
                        onDone = {
                            AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_FIRMWARE_UPDATE_SUCCESSFUL,
                                setupDataProvider?.capabilitiesInput
                            )
                            navController.navigate("UPDATE_SUCCESS")
                        },
                        onFailed = {
                            AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_FIRMWARE_UPDATE_FAILED,
                                setupDataProvider?.capabilitiesInput
                            )
                        },
                    )
                }
                addComposable("UPDATE_SUCCESS") {
                    KeypadUpdateSuccessScreen(
                        onContinue = ::onComplete
                    )
                }
            }
        }
    }
}
