/*
 * Hosts the keypad settings flow for one lock. onCreate reads the lock id from the launching
 * intent, finishing at once if it is missing, then builds a Compose navigation graph that opens on
 * the device settings screen and routes to the sub-setting screens and a three-step reset flow.
 * The lock id must be assigned before resetViewModel is first read, because its factory captures
 * it. Setup resources are collected as a flow for the settings screen and read again by onGetHelp
 * to find the help link. Serial number validation runs once on first composition and can be re-run
 * from the settings screen.
 */
package com.bradalia.luna.ui.settings.keypad.pandora

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModel
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModelFactory
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModel
import com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.unwrapResult
import unnamed.EdgeToEdgeNavHost
import unnamed.LoggerProvider
import unnamed.PandoraBrightnessScreen
import unnamed.PandoraResetKeypadScreen
import unnamed.PandoraResetProgressScreen
import unnamed.PandoraResetSuccessScreen
import unnamed.PandoraSettingsScreen
import unnamed.PandoraShortTermSettingScreen
import unnamed.PandoraSpeakerVolumeScreen
import unnamed.PandoraWakeupDistanceScreen
import unnamed.addComposable

class PandoraSettingsActivity : BaseActivity() {

    private lateinit var mLockId: String

    /**
     * The factory lambda runs lazily on first access, so mLockId must already be set in onCreate;
     * reading resetViewModel earlier would throw UninitializedPropertyAccessException.
     */
    private val resetViewModel by viewModels<PandoraResetViewModel> {
        PandoraResetViewModelFactory(application, mLockId)
    }

    private val setupResourcesViewModel by viewModels<SetupResourcesViewModel> {
        SetupResourcesViewModelFactory(application)
    }

    override fun finish() {
        super.finish()
        // Plays the slide_down exit animation on every finish path, including the early finish in
        // onCreate.
        overridePendingTransition(R.anim.keep, R.anim.slide_down)
    }

    fun onGetHelp() {
        // Takes the last cached value instead of collecting the flow, so if resources have not
        // loaded yet this only logs and returns.
        val setupResources = setupResourcesViewModel.setupResources.value?.unwrapResult()
        if (setupResources == null) {
            LOGGER.log("Setup resources is null")
            return
        }
        val disconnectingKeypadLink = setupResources.appDevices?.webUrlsModel?.disconnectingYourSmartKeypad
        if (disconnectingKeypadLink == null) {
            LOGGER.log("Help link is null")
        } else {
            // Hands the help URL to whichever app handles ACTION_VIEW.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(disconnectingKeypadLink)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passedLockId = intent.extras?.getString("com.bradalia.lock_extras_key")
        if (passedLockId == null) {
            LOGGER.log("lockId is null")
            // Returning here skips setContent, so mLockId stays unassigned but no code reads it or
            // the view models.
            finish()
            return
        }

        mLockId = passedLockId

        setContent {
            val navController = rememberNavController()
            // Seeds the state with an initialization progress result so the settings screen has a
            // value before the flow first emits.
            val setupResourcesFlow by setupResourcesViewModel.getSetupResourcesFlow().collectAsState(
                OperationResult.Progress.newInitializationProgressStart()
            )
            // Keyed on Unit, so validation runs when this composition first starts and not on each
            // recomposition.
            LaunchedEffect(Unit) {
                validateSerialNumber()
            }

            EdgeToEdgeNavHost(navController = navController, startDestination = "DEVICE_SETTINGS") {
                addComposable("DEVICE_SETTINGS") {
                    PandoraSettingsScreen(passedLockId, navController, ::finish, ::validateSerialNumber, setupResourcesFlow)
                }
                addComposable("SHORT_TERM_SETTING") {
                    PandoraShortTermSettingScreen(navController)
                }
                addComposable("WAKEUP_DISTANCE") {
                    PandoraWakeupDistanceScreen(navController)
                }
                addComposable("SPEAKER_VOLUME") {
                    PandoraSpeakerVolumeScreen(navController)
                }
                addComposable("KEYPAD_BRIGHTNESS") {
                    PandoraBrightnessScreen(navController)
                }
                addComposable(route = "RESET_KEYPAD") {
                    // The reset, progress and success screens all receive the same resetViewModel,
                    // so state set while resetting carries through the later steps.
                    PandoraResetKeypadScreen(
                        viewModel = resetViewModel,
                        navController = navController,
                        bannerColor = window.statusBarColor,
                        onLockNotFound = ::finish,
                        onSecondaryClick = ::onGetHelp,
                    )
                }

                addComposable("RESET_KEYPAD_PROGRESS") {
                    PandoraResetProgressScreen(
                        stateHolder = resetViewModel,
                        navHostController = navController,
                    )
                }

                addComposable("RESET_KEYPAD_SUCCESS") {
                    PandoraResetSuccessScreen(
                        resetViewModel,
                        ::finish,
                    )
                }
            }
        }
    }

    private fun validateSerialNumber() {
        // Throws IllegalArgumentException if the intent has no serial number extra; createIntent
        // always adds one.
        val serialNumber = requireNotNull(intent.extras?.getString(KEYPAD_EXTRA_KEY))
        setupResourcesViewModel.validateSerialNumber(serialNumber, false)
    }

    companion object {
        /**
         * Builds the only intent shape this activity reads, carrying both the lock id and the
         * serial number; context may be null because it is passed straight to Intent.
         */
        fun createIntent(
            context: Context?,
            lockId: String,
            keypadSerialNumber: String,
        ): Intent {
            return Intent(context, PandoraSettingsActivity::class.java).apply {
                putExtra("com.bradalia.lock_extras_key", lockId)
                putExtra(KEYPAD_EXTRA_KEY, keypadSerialNumber)
            }
        }

        private const val KEYPAD_EXTRA_KEY = "PandoraSettingActivity: ScannedSerialNumber"
        private val LOGGER = LoggerProvider.getLogger(PandoraSettingsActivity::class.java)
    }
}
