/*
 * Runs a lock factory reset screen. It reads a lock id from the launching intent, builds the reset
 * view model with it, and while started collects that model's reset state, turning progress,
 * success and failure into dialogs, a snackbar or navigation to the keychain. An Init progress
 * disables the reset button until InitSuccess enables it. A click then asks the device setup view
 * model once whether setup is allowed: if allowed, a confirm dialog starts resetLock, otherwise a
 * Compose three-button warning is shown through warningVisible. Each MaterialDialog is built on
 * first need, reused afterwards, and cancelled in onDestroy.
 */
package com.bradalia.luna.ui.settings.reset

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityLockFactoryResetBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModel
import com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.BrandUrlBuilder
import unnamed.BulletTextBuilder
import unnamed.PelneTroTripleButtonsAlertDialog
import unnamed.Snackbar
import unnamed.SupportArticle

class LockFactoryResetActivityV2 : BaseActivity() {
    /**
     * Assigned in onCreate from the intent extra; the view model factory reads it, so viewModel
     * must not be touched before that assignment.
     */
    private lateinit var lockId: String
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var resetButton: Button

    /**
     * Each dialog stays null until first needed, then the same instance is reshown on later calls
     * instead of being rebuilt.
     */
    private var warningDialog: MaterialDialog? = null
    private var confirmDialog: MaterialDialog? = null
    private var errorDialog: MaterialDialog? = null
    private var progressDialog: MaterialDialog? = null

    // Drives visibility of the Compose regional warning dialog.
    private val warningVisible = mutableStateOf(false)
    /**
     * Read inside ResetWarningDialog, so reading the state value there makes the composable
     * recompose whenever setWarningVisible changes it.
     */
    private val isWarningVisible: Boolean get() = warningVisible.value

    /**
     * Lazy: the factory runs on first access, which happens inside the state collector started in
     * onCreate, after lockId is set.
     */
    private val viewModel: LockFactoryResetViewModel by viewModels {
        LockFactoryResetViewModelFactory(
            lockId = lockId,
            application = application,
        )
    }

    /**
     * Supplies the live data that observeResetState uses to choose between the MaterialDialog
     * confirm and the Compose regional warning.
     */
    private val deviceSetupViewModel: DeviceSetupRulesViewModel by viewModels {
        DeviceSetupRulesViewModelFactory()
    }

    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before anything else in onCreate, so brandedUrlCreator is ready before
        // any UI that could call openRegionalSupport exists.
        AppComponent.get().inject(this)
        super.onCreate(savedInstanceState)

        val binding = ActivityLockFactoryResetBinding.inflate(layoutInflater)
        coordinatorLayout = binding.coordinatorLayoutA

        val header = binding.factoryResetHeaderToolbar
        setupToolbar(header)

        resetButton = binding.factoryResetButton

        // The composable renders nothing while warningVisible is false, so this view stays empty
        // until a region check fails.
        binding.resetWarningComposeView.setContent {
            ResetWarningDialog()
        }

        setContentView(binding.root)

        applyStatusBarTint(coordinatorLayout, true)

        // The key must match the one written by createIntent; with no id the screen reports
        // RESULT_CANCELED and finishes.
        val extraLockId = intent?.getStringExtra("com.bradalia.lock_extras_key")
        if (extraLockId != null) {
            lockId = extraLockId
        } else {
            LOG.error("Finish lock factory reset activity; lockId is null")
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // repeatOnLifecycle stops collection when the activity drops below STARTED and starts a
        // fresh collect each time it returns to STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.resetStateFlow.collect { state ->
                    when (state) {
                        is OperationResult.Progress -> handleProcessing(state)
                        is OperationResult.Success -> {
                            // The progress dialog is cancelled first so it does not stay on top of
                            // the dialog, snackbar or navigation that follows.
                            progressDialog?.cancel()
                            handleSuccess(state)
                        }

                        is OperationResult.Failure -> {
                            progressDialog?.cancel()
                            handleFailure(state)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        warningDialog?.cancel()
        confirmDialog?.cancel()
        errorDialog?.cancel()
        progressDialog?.cancel()
        super.onDestroy()
    }

    /**
     * Init only disables the button until InitSuccess arrives; for the two reset tags the fraction
     * becomes a whole percent, for example 0.456 becomes 45.6 and toInt truncates it to 45.
     */
    private fun handleProcessing(state: OperationResult.Progress<LockFactoryResetViewModel.ResetState>) {
        when (state.tag) {
            LockFactoryResetViewModel.ResetEventTag.Init -> {
                resetButton.isEnabled = false
            }

            LockFactoryResetViewModel.ResetEventTag.ResetLock,
            LockFactoryResetViewModel.ResetEventTag.ResetLockWithoutBleConnection -> {
                val percent = (state.progressFraction * 100).toInt()
                showProgress(percent)
            }

            else -> LOG.warn("unknown processing tag, ignore")
        }
    }

    /**
     * InitSuccess re-enables the button and replaces its click listener, so only the latest
     * InitSuccess is used on click. ResetCompleted clears back to the keychain in a new task,
     * returns RESULT_OK and finishes.
     */
    private fun handleSuccess(state: OperationResult.Success<LockFactoryResetViewModel.ResetState>) {
        when (val resetState = state.value) {
            is LockFactoryResetViewModel.ResetState.InitSuccess -> {
                resetButton.isEnabled = true
                resetButton.setOnClickListener {
                    observeResetState(resetState)
                }
            }

            is LockFactoryResetViewModel.ResetState.ConnectFailureNotRequiresBleConnection -> {
                val lockName = resetState.lockName
                showConfirmDialog(lockName)
            }

            LockFactoryResetViewModel.ResetState.ResetCompleted -> {
                startActivity(
                    KeychainActivity.createIntentWithFlags(
                        this,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP,
                        Intent.FLAG_ACTIVITY_NEW_TASK,
                    ),
                )
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * An Init failure shows a generic error and closes the screen; failures of either reset tag go
     * to handleErrorCode; any other tag is dropped.
     */
    private fun handleFailure(state: OperationResult.Failure) {
        when (state.tag) {
            LockFactoryResetViewModel.ResetEventTag.Init -> {
                Snackbar.make(coordinatorLayout)
                    .setText(resources.getString(R.string.button_default_error))
                    .show()
                finish()
            }

            LockFactoryResetViewModel.ResetEventTag.ResetLock,
            LockFactoryResetViewModel.ResetEventTag.ResetLockWithoutBleConnection -> {
                handleErrorCode(state.errorCode)
            }

            else -> {
                // other tags are ignored
            }
        }
    }

    /**
     * Button order maps top to retrying the reset, middle to opening regional support and bottom
     * to cancelling; a dismiss request also hides the dialog.
     */
    @Composable
    private fun ResetWarningDialog() {
        if (!isWarningVisible) {
            return
        }

        val title = stringResource(R.string.factory_reset_pairing_failed_title)
        val message = stringResource(R.string.factory_reset_pairing_failed_message)
        val confirmButtonText = stringResource(R.string.factory_reset_pairing_failed_try_anyway)
        val thirdButtonText = stringResource(R.string.action_lock_regional_support)
        val cancelText = stringResource(R.string.cancel)

        PelneTroTripleButtonsAlertDialog(
            text = message,
            title = title,
            topButtonText = confirmButtonText,
            midButtonText = thirdButtonText,
            botButtonText = cancelText,
            onTopClick = { onRetryRequested() },
            onMidClick = { openRegionalSupport() },
            onBotClick = { hideWarningOnCancel() },
            onDismissRequest = { hideWarningOnDismiss() },
        )
    }

    /**
     * All observers this activity holds on the live data are removed first, so repeated clicks
     * never stack observers. The observer removes itself on its first value, so each click acts on
     * exactly one value; because LiveData hands its latest value to a newly active observer, a
     * click answers at once when a value already exists.
     */
    private fun observeResetState(resetState: LockFactoryResetViewModel.ResetState.InitSuccess) {
        val canSetupLiveData = deviceSetupViewModel.getCanSetupDeviceLiveData()
        canSetupLiveData.removeObservers(this@LockFactoryResetActivityV2)
        canSetupLiveData.observe(this@LockFactoryResetActivityV2, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                canSetupLiveData.removeObserver(this)
                onWarningStateChanged(resetState, value)
            }
        })
    }

    /**
     * The confirm dialog is built only once, so the lock and house names from the first
     * InitSuccess stay in its text on later shows. A false value shows the Compose warning
     * instead.
     */
    private fun onWarningStateChanged(
        resetState: LockFactoryResetViewModel.ResetState.InitSuccess,
        isRegionAllowed: Boolean,
    ) {
        if (isRegionAllowed) {
            if (warningDialog == null) {
                warningDialog = MaterialDialog.Builder(this@LockFactoryResetActivityV2)
                    .title(R.string.factory_reset)
                    .content(
                        R.string.factory_reset_ble_pairing_dialog_text,
                        resetState.lockName,
                        resetState.houseName,
                    )
                    .positiveText(R.string.remote_unlock_button_ok)
                    .negativeText(R.string.caption_cancel)
                    .onPositive { dialog, which ->
                        onRetryConfirmed(dialog, which)
                    }
                    .onNegative { dialog, which ->
                        onRetryCancelled(dialog, which)
                    }
                    .build()
            }
            warningDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        } else {
            setWarningVisible(true)
        }
    }

    /**
     * Dismisses before starting the reset, the same path the Compose warning's top button takes.
     */
    private fun onRetryConfirmed(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
        viewModel.resetLock()
    }

    private fun onRetryCancelled(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }

    /**
     * Confirm-dialog positive button: resets the lock through resetWithoutBleConnection instead of
     * retrying resetLock.
     */
    private fun onResetConfirmed(dialog: MaterialDialog, which: DialogAction) {
        LOG.info("click positive, reset anyway")
        dialog.dismiss()
        viewModel.resetWithoutBleConnection()
    }

    /**
     * Confirm-dialog negative button: tries the normal resetLock path again.
     */
    private fun onResetRetry(dialog: MaterialDialog, which: DialogAction) {
        LOG.info("click negative, try again")
        dialog.dismiss()
        viewModel.resetLock()
    }

    /**
     * Confirm-dialog neutral button: only closes the dialog and starts no reset.
     */
    private fun onResetCancelled(dialog: MaterialDialog, which: DialogAction) {
        LOG.info("click neutral, cancel reset flow")
        dialog.dismiss()
    }

    /**
     * The first call builds and shows the dialog; later calls reshow it after an earlier cancel,
     * since cancel does not clear the field. Only 0 to 100 inclusive is applied: 100 is set, while
     * 101 or -1 leaves the bar as it was.
     */
    private fun showProgress(progress: Int) {
        if (progressDialog == null) {
            progressDialog = MaterialDialog.Builder(this@LockFactoryResetActivityV2)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .content(R.string.factory_reset_scanning)
                .cancelable(false)
                .show()
        }
        progressDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
            if (progress >= 0 && progress < 101) {
                it.setProgress(progress)
            }
        }
    }

    /**
     * Built once, so the lockName from the first failure stays in the text even if a later call
     * passes a different name.
     */
    private fun showConfirmDialog(lockName: String) {
        if (confirmDialog == null) {
            confirmDialog = MaterialDialog.Builder(this@LockFactoryResetActivityV2)
                .title(R.string.factory_reset_ble_pair_failure_title)
                .content(R.string.factory_reset_ble_pair_failure_dialog, lockName)
                .negativeText(R.string.try_again)
                .positiveText(R.string.factory_reset_ble_dialog_token)
                .neutralText(R.string.caption_cancel)
                .onPositive(::onResetConfirmed)
                .onNegative(::onResetRetry)
                .onNeutral(::onResetCancelled)
                .build()
        }
        confirmDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * A plain OK dialog with no click handler; its positive button only closes it.
     */
    private fun showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = MaterialDialog.Builder(this@LockFactoryResetActivityV2)
                .title(R.string.factory_reset_ble_failed_title)
                .content(R.string.factory_reset_ble_failed_message)
                .positiveText(R.string.dialog_ok)
                .build()
        }
        errorDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * Code -4 gets the modal error dialog; -1, -2, -3, -5, -6 and -7 get a generic snackbar; any
     * other code, such as 0 or -8, shows nothing.
     */
    private fun handleErrorCode(errorCode: Int) {
        when (errorCode) {
            -1, -2, -3, -5, -6, -7 -> Snackbar.make(coordinatorLayout)
                .setText(resources.getString(R.string.button_default_error))
                .show()

            -4 -> showErrorDialog()
        }
    }

    /**
     * The title uses the custom font span when the font resource loads, otherwise plain text with
     * the same string.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        val blairFontTypeface = ResourcesCompat.getFont(this, R.font.blair_font)
        if (blairFontTypeface != null) {
            toolbar.title = BulletTextBuilder()
                .span(CustomTypefaceSpan(blairFontTypeface))
                .append(getString(R.string.factory_reset))
                .build()
        } else {
            toolbar.title = getString(R.string.factory_reset)
        }

        // The method reference adapts the View callback so navigation taps behave like the back
        // button.
        toolbar.setNavigationOnClickListener(::onNavigateUp)
    }

    private fun onNavigateUp(view: View) {
        onBackPressed()
    }

    /**
     * Hides the Compose warning on a dismiss request, while hideWarningOnCancel handles the bottom
     * button; both only clear warningVisible.
     */
    fun hideWarningOnDismiss() {
        setWarningVisible(false)
    }

    fun hideWarningOnCancel() {
        setWarningVisible(false)
    }

    /**
     * Hides the warning before leaving for the support article, so it is not still showing on
     * return.
     */
    private fun openRegionalSupport() {
        setWarningVisible(false)
        startActivity(brandedUrlCreator.createViewIntent(SupportArticle.REGIONAL_SUPPORT))
    }

    /**
     * Hides the warning and starts a normal resetLock even though the region check returned false.
     */
    private fun onRetryRequested() {
        setWarningVisible(false)
        viewModel.resetLock()
    }

    private fun setWarningVisible(visible: Boolean) {
        warningVisible.value = visible
    }

    companion object {
        /**
         * Tagged with the simple class name.
         */
        private val LOG: AppLogger = AppLoggerFactory.getLogger(LockFactoryResetActivityV2::class.java.simpleName)

        /**
         * JvmStatic lets Java callers use this without the Companion reference; the extra key
         * matches the one read in onCreate.
         */
        @JvmStatic
        fun createIntent(context: Context, lockId: String): Intent {
            val intent = Intent(context, LockFactoryResetActivityV2::class.java)
                .putExtra("com.bradalia.lock_extras_key", lockId)
            return intent
        }
    }
}
