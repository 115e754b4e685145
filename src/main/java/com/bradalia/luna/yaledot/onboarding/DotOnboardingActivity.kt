/*
 * Runs the Dot setup flow for one lock as a Compose navigation graph: enrollment, naming, NFC
 * pairing with the lock, install instructions and completion. A single DotViewModel, built from
 * the lock id in the launching intent, carries state across every screen. The activity gives the
 * screens callbacks for help pages, NFC settings and finishing. NFC foreground dispatch is on only
 * between onResume and onPause, so scanned tags arrive through onNewIntent. onNewIntent passes
 * them to the view model only while it waits for a tap. Finishing returns RESULT_OK or
 * RESULT_CANCELED to the caller, with an ACTIVITY_REQUEST_CODE extra of 1.
 */
package com.bradalia.luna.yaledot.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.utils.InstallInstructionsType
import com.bradalia.luna.yaledot.onboarding.viewmodel.DotViewModel
import com.bradalia.luna.yaledot.onboarding.viewmodel.DotViewModelFactory
import com.google.accompanist.navigation.animation.AnimatedNavHost
import javax.inject.Inject
import unnamed.BrandedUrlCreator
import unnamed.DeviceType
import unnamed.EnrollmentScreen
import unnamed.InstallDotScreen
import unnamed.Injector
import unnamed.LoggerProvider
import unnamed.NameDeviceScreen
import unnamed.NfcHelper
import unnamed.NfcTag
import unnamed.PairWithLockScreen
import unnamed.SetupCompleteScreen
import unnamed.SupportPage
import unnamed.defaultTransitionComposable

class DotOnboardingActivity : BaseActivity() {

    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    /**
     * The factory reads lockId when the view model is first needed, which happens after onCreate,
     * so the launching intent is available by then.
     */
    private val viewModel: DotViewModel by viewModels { DotViewModelFactory(lockId) }

    private val nfcHelper: NfcHelper by lazy { NfcHelper(this) }
    /**
     * Must match the key written by createIntent; if the extra is missing, an empty string is
     * passed to the factory.
     */
    private val lockId: String by lazy { intent.getStringExtra("LOCK_ID_KEY") ?: "" }
    /**
     * Set by startInstallation just before launching, and read by installLauncher's callback; it
     * stays a no-op until an installation starts.
     */
    private var onInstructionCompletion: (() -> Unit) = {}

    // Runs the pending completion action once the install instructions screen returns.
    private val installLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onInstructionCompletion() }

    private fun getHelpLockAlreadyPaired() {
        startActivity(brandedUrlCreator.create(SupportPage.DOT_TROUBLESHOOTING_DOT_ALREADY_PAIRED))
    }

    private fun getHelpUnableToPairDot() {
        startActivity(brandedUrlCreator.create(SupportPage.DOT_TROUBLESHOOTING_UNABLE_TO_PAIR))
    }

    private fun isNfcEnabled(): Boolean = nfcHelper.isEnabled

    /**
     * The callback is stored before launching because the result handler ignores the result code,
     * so any return from the instructions screen, including back, runs it.
     */
    private fun startInstallation(onInstructionCompletion: () -> Unit)
    {
        this.onInstructionCompletion = onInstructionCompletion
        installLauncher.launch(
            DeviceInstallationWebviewActivity.createIntent(
                this,
                DeviceType.DOT.value,
                null,
                null,
                230,
                InstallInstructionsType.LockInstallInstructions,
            ),
        )
    }


    /**
     * Uses a fresh Intent, so the caller gets only the request code extra along with RESULT_OK.
     */
    private fun proceedToNextTerraformaOnboardingStep() {
        val data = Intent()
        data.putExtra("ACTIVITY_REQUEST_CODE", 1)
        this.setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Reuses the launching intent, so LOCK_ID_KEY goes back to the caller along with
     * RESULT_CANCELED.
     */
    private fun returnToPreviousTerraformaOnboardingStep() {
        intent.putExtra("ACTIVITY_REQUEST_CODE", 1)
        this.setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any help page opens, since brandedUrlCreator is lateinit and would
        // throw if read uninjected.
        Injector.get().inject(this)



        setContent {
            val navController = rememberNavController()
            AnimatedNavHost(navController = navController, startDestination = "ENROLLMENT") {
                defaultTransitionComposable("ENROLLMENT") {
                    // Runs whenever this destination's content composes, clearing view-model state
                    // left by other steps before the screen reads it.
                    viewModel.resetState()
                    EnrollmentScreen(viewModel, this@DotOnboardingActivity::returnToPreviousTerraformaOnboardingStep,
                        onEnrollmentSuccess = {navController.navigate("NAME_DEVICE")},
                        onDotAlreadyPaired = this@DotOnboardingActivity::proceedToNextTerraformaOnboardingStep,
                        checkNfcEnabled = this@DotOnboardingActivity::isNfcEnabled,
                        openNfcSettings = this@DotOnboardingActivity::enableNfc
                    )
                }
                defaultTransitionComposable("NAME_DEVICE") {
                    viewModel.resetState()
                    // Back pops to enrollment; continue stores the entered name in the view model
                    // before moving on to pairing.
                    NameDeviceScreen(viewModel, { navController.popBackStack() }, {
                        dotname -> viewModel.setName(dotname)
                        navController.navigate("PAIR_WITH_LOCK")
                    }, this@DotOnboardingActivity::proceedToNextTerraformaOnboardingStep
                  )
                }
                defaultTransitionComposable("PAIR_WITH_LOCK") {
                    // rememberSaveable keeps the flag through recreation, such as rotation, so
                    // setReadyForUserTap fires only the first time this destination composes, even
                    // though the effect restarts.
                    val armed = rememberSaveable { mutableStateOf(false) }
                    LaunchedEffect(Unit) {
                        if (!armed.value) {
                            armed.value = true
                            viewModel.setReadyForUserTap()
                        }
                    }
                    PairWithLockScreen(viewModel, { navController.popBackStack() }, { navController.navigate("INSTALL_YOUR_DOT") },
                        this@DotOnboardingActivity::proceedToNextTerraformaOnboardingStep,
                        this@DotOnboardingActivity::getHelpUnableToPairDot,
                        this@DotOnboardingActivity::getHelpLockAlreadyPaired,
                    )
                }
                defaultTransitionComposable("INSTALL_YOUR_DOT") {
                    // Moving to SETUP_COMPLETE waits until the instructions activity returns
                    // through installLauncher.
                    InstallDotScreen(viewModel, { startInstallation { navController.navigate("SETUP_COMPLETE") } },
                        this@DotOnboardingActivity::proceedToNextTerraformaOnboardingStep)
                }
                defaultTransitionComposable("SETUP_COMPLETE") {
                    SetupCompleteScreen(viewModel, this@DotOnboardingActivity::proceedToNextTerraformaOnboardingStep)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Tags that arrive in any other state are dropped; for example, a scan on the naming
        // screen changes nothing.
        if(viewModel.state.value == DotViewModel.DotState.ReadyForUserTap && intent != null) {
            val tagContent: NfcTag? = nfcHelper.tagFrom(intent)
            // A tag that nfcHelper cannot read becomes a pairing error instead of being ignored.
            if (tagContent == null){
                viewModel.setPairingErrorState()
            } else {
                // The tag content is stored before the state changes, so anything reacting to
                // ReadyForBackendPairing sees it.
                viewModel.setDotContent(tagContent)
                viewModel.setReadyForBackendPairing()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Dispatch is turned off while paused and turned back on in onResume, so tags are routed
        // here only while this activity is in the foreground.
        nfcHelper.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        nfcHelper.enableForegroundDispatch(this)
    }

    private fun enableNfc() {
        startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
    }

    companion object {
        private val logger = LoggerProvider.j(DotOnboardingActivity::class.java.simpleName)
        /**
         * Callers should start the activity through this method so the lock id is stored under the
         * key that lockId reads.
         */
        fun createIntent(context: Context, lockId: String): Intent = Intent(context, DotOnboardingActivity::class.java)
            .putExtra("LOCK_ID_KEY", lockId)
    }
}
