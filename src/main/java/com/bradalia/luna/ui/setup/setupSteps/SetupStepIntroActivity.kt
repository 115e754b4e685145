/*
 * Hosts one setup step and ends by returning a result code to whoever started it. The companion
 * builders pack the step settings into intent extras, and onCreate unpacks them into fields. No
 * fragment is chosen until ModuleDeterminationViewModel posts a UiState. Next always shows the
 * matrix fragment, and NoLock picks a fragment from setupStepType. Retry and Error finish at once.
 * The fragments report button presses back through the ConnectionLifecycle2 callbacks here. Each
 * callback finishes the activity, except onDisconnected, which asks the view model to retry. The
 * extras must be read before the observer is registered, because configureHeader depends on
 * setupStepType and the text fields.
 */
package com.bradalia.luna.ui.setup.setupSteps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.bradalia.luna.R
import com.bradalia.luna.constants.SupportedModuleType
import com.bradalia.luna.databinding.ActivitySetupStep1Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.setup.setupSteps.ModuleDeterminationViewModel.UiState
import unnamed.ConnectionLifecycle2
import unnamed.AppComponent
import unnamed.LogUtil
import unnamed.ParsableBitArrayHolder

class SetupStepIntroActivity : BaseActivity(), ConnectionLifecycle2 {
    private lateinit var binding: ActivitySetupStep1Binding

    /**
     * The view model is created lazily, on its first access in onCreate. The factory is built then
     * and reads the lock id from the intent. createIntroIntent puts no lock id, so the factory
     * gets null.
     */
    private val viewModel: ModuleDeterminationViewModel by viewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ModuleDeterminationViewModelFactory {
        val lockId: String? = intent.getStringExtra(EXTRA_LOCK_ID_KEY)
        return ModuleDeterminationViewModelFactory(lockId)
    }

    private var titleText: String? = null
    private var contentText: String? = null
    private var positiveButtonText: String? = null
    /**
     * The default of true does not survive onCreate. getBoolean returns false when the extra is
     * absent, so an intent from createOptionsIntent ends up with canSkip false.
     */
    private var canSkip: Boolean = true
    private var setupStepType: SetupStepType = SetupStepType.SetupStepUnknown
    private var isFinalStep: Boolean = false
    /**
     * The provider is fetched from the app graph when the activity is constructed, not
     * when the intro fragment is built.
     */
    private var stepCountProvider: ParsableBitArrayHolder = AppComponent.getInstance().parsableBitArrayHolder()
    /**
     * This is set only when the intent carries the capabilities extra, which only
     * createOptionsIntent adds. Otherwise it stays null, showOptionsStep places nothing, and the
     * matrix fragment receives null.
     */
    private var capabilitiesInput: CapabilitiesInput? = null

    companion object {
        private val LOG = LogUtil.getLogger(SetupStepIntroActivity::class.java)
        private const val EXTRA_LOCK_ID_KEY = "com.bradalia.lock_extras_key"
        private const val SETUP_STEP_TITLE_TEXT = "SetupStepIntroActivity:Title"
        private const val SETUP_STEP_CONTENT_TEXT = "SetupStepIntroActivity:Content_Text"
        private const val SETUP_STEP_CAN_SKIP = "SetupStepIntroActivity:Can_Skip"
        private const val SETUP_STEP_POSITIVE_BTN_TEXT = "SetupStepIntroActivity:Positive_Btn_Text"
        private const val SETUP_STEP_BUNDLE = "SetupStepIntroActivity:Setup_Step_Bundle"
        private const val SETUP_STEP_TYPE = "SetupStepIntroActivity:Setup_Step_Type"
        private const val SETUP_STEP_IS_LAST_STEP = "SetupStepIntroActivity:Is_Final_Step"
        private const val SETUP_STEP_CAPABILITIES = "SetupStepIntroActivity:Capabilities_Input"

        /**
         * An intent from this builder alone has no extras, so onCreate cancels and finishes.
         */
        fun createBaseIntent(context: Context?): Intent {
            return Intent(context, SetupStepIntroActivity::class.java)
        }

        fun createIntroIntent(
            context: Context?, titleText: String?, contentText: String?,
            canSkip: Boolean, buttonText: String?, isLastStep: Boolean, setupStepType: SetupStepType
        ): Intent {

            // The step type travels inside a nested bundle. onCreate reads it back from
            // SETUP_STEP_BUNDLE under the same SETUP_STEP_TYPE key.
            val setupBundle = Bundle(1)
            setupBundle.putParcelable(SETUP_STEP_TYPE, setupStepType)

            return createBaseIntent(context)
                .putExtra(SETUP_STEP_TITLE_TEXT, titleText)
                .putExtra(SETUP_STEP_CONTENT_TEXT, contentText)
                .putExtra(SETUP_STEP_POSITIVE_BTN_TEXT, buttonText)
                .putExtra(SETUP_STEP_CAN_SKIP, canSkip)
                .putExtra(SETUP_STEP_IS_LAST_STEP, isLastStep)
                .putExtra(SETUP_STEP_BUNDLE, setupBundle)
        }

        fun createIntroIntentWithLock(
            context: Context?,
            titleText: String?,
            contentText: String?,
            canSkip: Boolean,
            buttonText: String?,
            isLastStep: Boolean,
            setupStepType: SetupStepType,
            lockId: String?
        ): Intent {

            val setupBundle = Bundle(1)
            setupBundle.putParcelable(SETUP_STEP_TYPE, setupStepType)

            return createBaseIntent(context)
                .putExtra(SETUP_STEP_TITLE_TEXT, titleText)
                .putExtra(SETUP_STEP_CONTENT_TEXT, contentText)
                .putExtra(SETUP_STEP_POSITIVE_BTN_TEXT, buttonText)
                .putExtra(SETUP_STEP_CAN_SKIP, canSkip)
                .putExtra(SETUP_STEP_IS_LAST_STEP, isLastStep)
                .putExtra(SETUP_STEP_BUNDLE, setupBundle)
                .putExtra(EXTRA_LOCK_ID_KEY, lockId)
        }

        /**
         * This intent carries no title, text, button text, skip flag or last-step flag. They read
         * back as null or false.
         */
        fun createOptionsIntent(
            context: Context?,
            capabilitiesInput: CapabilitiesInput,
            setupStepType: SetupStepType,
            lockId: String
        ): Intent {
            val setupBundle = Bundle(2)
            setupBundle.putParcelable(SETUP_STEP_TYPE, setupStepType)
            return Intent(context, SetupStepIntroActivity::class.java)
                .putExtra(SETUP_STEP_CAPABILITIES, capabilitiesInput)
                .putExtra(SETUP_STEP_BUNDLE, setupBundle)
                .putExtra(EXTRA_LOCK_ID_KEY, lockId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // finish() does not return from onCreate. The rest of the method still runs, so the
        // binding is inflated and the observer is registered even after a cancel.
        if (extras == null || extras.isEmpty) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        if (extras != null) {
            val setupBundle: Bundle? = extras.getBundle(SETUP_STEP_BUNDLE)
            // If either the nested bundle or the type inside it is missing, the type falls back to
            // SetupStepUnknown. configureHeader then logs an error and finishes.
            setupStepType = setupBundle?.getParcelable(
                SETUP_STEP_TYPE,
            ) ?: SetupStepType.SetupStepUnknown

            titleText = extras.getString(SETUP_STEP_TITLE_TEXT)
            contentText = extras.getString(SETUP_STEP_CONTENT_TEXT)
            positiveButtonText = extras.getString(SETUP_STEP_POSITIVE_BTN_TEXT)
            canSkip = extras.getBoolean(SETUP_STEP_CAN_SKIP)
            isFinalStep = extras.getBoolean(SETUP_STEP_IS_LAST_STEP)
            extras.getParcelable<CapabilitiesInput>(SETUP_STEP_CAPABILITIES)?.let {
                capabilitiesInput = it
            }
        }

        binding = ActivitySetupStep1Binding.inflate(layoutInflater)
        setSupportActionBar(binding.headerActionBar.headerToolbar)
        with(binding.headerActionBar.headerToolbar) {
            setNavigationOnClickListener { view -> onNavigationClick(view) }
        }
        setContentView(binding.root)

        applyStatusBarTint(binding.root, true)

        // Observers
        viewModel.uiState.observe(this) {
            onViewModelStateChanged(it)
        }
    }

    private fun onNavigationClick(view: View) {
        // The toolbar navigation button reports RESULT_OK, the same result as onReady.
        setResult(RESULT_OK)
        finish()
    }

    private fun onViewModelStateChanged(it: UiState?) {
        // Only Next and NoLock put something on screen. Retry returns 2003 and Error returns 2002,
        // and the caller receives these codes unchanged. A null or unmatched state is only logged,
        // and the activity stays open with an empty frame.
        when (it) {
            is UiState.Next -> {
                // This branch ignores setupStepType and always passes MatrixReloaded.
                showMatrixDetectedStep()
            }
            is UiState.NoLock -> {
                configureHeader(binding)
            }
            is UiState.Retry -> {
                setResult(2003)
                finish()
            }
            is UiState.Error -> {
                setResult(2002)
                finish()
            }
            else -> {
                LOG.error("Invalid External Module Type")
            }
        }
    }

    override fun onConnected() {
        // Each lifecycle callback below finishes with a fixed code. onResumed returns 2002, the
        // same code as the Error state, so the caller sees identical results for both.
        setResult(2004)
        finish()
    }

    override fun onReady() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onPaused() {
        setResult(-2)
        finish()
    }

    override fun onResumed() {
        setResult(2002)
        finish()
    }

    override fun onDisconnected() {
        // This callback does not finish the activity. The retry's outcome comes back as a new
        // UiState through the observer registered in onCreate.
        viewModel.onRetry()
    }

    private fun showIntroStep() {
        // The step count is read from the provider at the moment the fragment is built, not when
        // the activity starts.
        val setupIntroFragment =
            SetupStepIntroFragment.createInstance(
                titleText, contentText,
                positiveButtonText, canSkip, isFinalStep, stepCountProvider.stepCount()
            )
        commitIntroFragment(setupIntroFragment)
    }

    private fun showOptionsStep() {
        // When capabilitiesInput is null, no fragment is committed and setup_step_frame stays
        // empty.
        capabilitiesInput?.let {
            val setupOptionsFragment = SetupStepOptionsFragment.newInstance(setupStepType, it)
            commitOptionsFragment(setupOptionsFragment)
        }
    }

    private fun showMatrixDetectedStep() {
        binding.headerActionBar.headerToolbar.setTitle(R.string.moduled_we_detected)
        val fragment = MatrixModuleDetectedFragment.newInstance(SupportedModuleType.MatrixReloaded, capabilitiesInput)
        commitMatrixFragment(fragment)
    }

    private fun configureHeader(binding: ActivitySetupStep1Binding) {
        // The bridge and integrated Wi-Fi types show the options fragment under a titled toolbar.
        // The blue screen and new device types hide the header and show the intro fragment. The
        // unknown type and any other type finish without calling setResult, so the caller gets
        // whatever result was last set.
        when (setupStepType) {
            SetupStepType.BridgeSetupStepType -> {
                binding.headerActionBar.headerToolbar.setTitle(getString(R.string.bridge_setup_header_title))
                showOptionsStep()
            }
            SetupStepType.IntegratedWifiSetupStepType -> {
                with(binding.headerActionBar.headerToolbar) {
                    setTitle(getString(R.string.select_offers_header_title))
                }
                showOptionsStep()
            }
            SetupStepType.SetupStepTypeBlueScreen ->
                with(binding) {
                    with(headerActionBar) {
                        // The header is hidden because the intro layout has no toolbar title of
                        // its own.
                        headerActionBar.visibility = View.GONE
                    }
                    showIntroStep()
                }
            SetupStepType.SetupStepSetupNewDevice -> {
                with(binding) {
                    with(headerActionBar) {
                        headerActionBar.visibility = View.GONE
                    }
                    showIntroStep()
                }
            }
            SetupStepType.SetupStepUnknown -> {
                LOG.error("Error: Unknown SetupStepType cannot proceed further ")
                finish()
            }
            else -> {
                LOG.error("Error: Unknown SetupStepType cannot proceed further ")
                finish()
            }
        }
    }

    /**
     * Each step uses replace, so any fragment already in setup_step_frame is swapped out.
     */
    private fun commitIntroFragment(fragment: SetupStepIntroFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.setup_step_frame, fragment)
        transaction.commit()
    }

    private fun commitOptionsFragment(fragment: SetupStepOptionsFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.setup_step_frame, fragment)
        transaction.commit()
    }

    private fun commitMatrixFragment(fragment: MatrixModuleDetectedFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.setup_step_frame, fragment)
        transaction.commit()
    }
}
