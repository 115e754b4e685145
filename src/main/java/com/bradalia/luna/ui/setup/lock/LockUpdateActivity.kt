/*
 * Runs a mandatory firmware update for one lock and mirrors its progress on screen. onCreate reads
 * the lock id from the intent, loads the lock and its capabilities, builds and starts a
 * LockUpdateViewModel, and then subscribes to three of its LiveData streams: header image
 * resources, update state and follow-up actions. Each update state is turned into a screen: a
 * checking spinner, a progress bar with a percentage, or a result fragment that takes over from
 * the header. Action values and the no-update state finish the activity with a result code for the
 * caller.
 */
package com.bradalia.luna.ui.setup.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.ui.setup.lock.LockUpdateViewModel.Companion.UpdateState
import com.bradalia.luna.ui.setup.lock.LockUpdateViewModel.Companion.UpdateState.*
import com.bradalia.luna.utils.Result
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.AppPreferences
import unnamed.AugustUtils
import unnamed.LockCapabilitiesRepository
import unnamed.LockRepository
import org.slf4j.LoggerFactory
import unnamed.applyBottomInsetPadding
import unnamed.applyTopInsetPadding

class LockUpdateActivity : BaseActivity() {
    @BindView(R.id.content)
    lateinit var constraintLayout: ConstraintLayout

    @BindView(R.id.app_bar)
    lateinit var appBarLayout: AppBarLayout

    @BindView(R.id.update_header_image)
    lateinit var headerImage: ImageView

    @BindView(R.id.lock_update_ota_body_text)
    lateinit var otaBodyText: TextView

    @BindView(R.id.update_header_title)
    lateinit var headerTitle: TextView

    @BindView(R.id.ota_in_progress)
    lateinit var otaProgress: ProgressBar

    @BindView(R.id.ota_progress_bar)
    lateinit var otaProgressBar: ContentLoadingProgressBar

    @BindView(R.id.ota_progress_percentage)
    lateinit var otaProgressPercentage: TextView

    @BindView(R.id.try_again)
    lateinit var tryAgain: Button

    @BindView(R.id.update_later)
    lateinit var updateLater: Button

    @BindView(R.id.continue_success)
    lateinit var continueSuccessButton: Button

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    /**
     * Created in onCreate only after a lock id was found, so the observe methods can rely on it
     * being set.
     */
    private lateinit var viewModel: LockUpdateViewModel
    private lateinit var unbinder: Unbinder
    /**
     * Loaded from the repository by the intent's lock id; it is passed to the view model factory
     * and also read by the exit dialog and finishWithoutUpdate.
     */
    private var lock: Lock? = null
    /**
     * Read from the local capabilities store; showUpdatingState dereferences it with !!, so it
     * must be present once the updating state arrives.
     */
    private var lockCapabilities: LockCapabilities? = null
    /**
     * Holds the last exit confirmation dialog so that showing a new one can dismiss the old one
     * first.
     */
    private var dialog: MaterialDialog? = null

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository
    /**
     * Begun once in onCreate and shared by the three result screens, each of which replaces the
     * fragment container and commits it.
     */
    private lateinit var fragmentTransaction: FragmentTransaction

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so that lockRepository and lockCapabilitiesRepository are set
        // before the intent handling below reads them.
        AppComponent.get().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_update)
        fragmentTransaction = supportFragmentManager.beginTransaction()

        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout it inflates.
        unbinder = ButterKnife.bind(this)
        // With no lock id there is nothing to update; the early return stops the view model from
        // being built with a missing lock.
        if (intent.hasExtra("com.bradalia.lock_extras_key")) {
            val lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
            lock = lockRepository.loadLockById(lockId)
            lockCapabilities = lockCapabilitiesRepository.local().get(lockId)
            LOGGER.info("Mandatory update for lock: {}", AugustUtils.asIdentity(lockId))
        } else {
            LOGGER.warn("Cannot perform a mandatory update for a lock without a lock id.")
            finish()
            return
        }
        // The factory hands the lock to the view model, and ViewModelProviders returns the same
        // instance to this activity across configuration changes.
        viewModel =
            ViewModelProviders.of(this, LockUpdateViewModelFactory(lock!!))
                .get(LockUpdateViewModel::class.java)
        // Observers attach after start(), which still works because LiveData delivers its latest
        // value to each new observer.
        viewModel.start()
        setSupportActionBar(toolbar)
        // Both the toolbar's navigation button and the system back press only open the
        // confirmation dialog, and its single button just dismisses it, so neither path leaves the
        // screen.
        toolbar.setNavigationOnClickListener { showConfirmDialog() }
        onBackPressedDispatcher.addCallback(this) { showConfirmDialog() }
        supportActionBar?.setTitle(R.string.lock_update_title)

        appBarLayout.applyTopInsetPadding(true)
        constraintLayout.applyBottomInsetPadding()

        observeHeaderImageUrl()
        observeUiState()
        observeUpdateState()
        // Keeps the display awake while the update runs; onDestroy clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        unbinder.unbind()
    }

    private fun hideActionButtons() {
        continueSuccessButton.visibility = View.GONE
        tryAgain.visibility = View.GONE
        updateLater.visibility = View.GONE
    }

    private fun observeUiState() {
        viewModel.stateLiveData.observe(
            this,
            { updateState: UpdateState ->
                handleUpdateState(updateState)
            }
        )
    }

    /**
     * The same value drives both the bar and the label, so a progress of 42 sets the bar to 42 and
     * formats 42 into the percentage string.
     */
    private fun showProgress(progress: Int) {
        otaProgress.visibility = View.VISIBLE
        otaProgressBar.visibility = View.VISIBLE
        otaProgressBar.progress = progress
        otaProgressPercentage.visibility = View.VISIBLE
        otaProgressPercentage.text = getString(R.string.lock_update_ota_percentage, progress)
    }

    /**
     * Maps every state to one screen; the three error states share the generic failed screen,
     * while an unregistered module gets its own result.
     */
    private fun handleUpdateState(currentState: UpdateState) {
        when (currentState) {
            STATE_CHECKING_FOR_UPDATE -> showCheckingState()
            STATE_UPDATE_NOT_REQUIRED -> finishWithoutUpdate()
            STATE_UPDATING_FW -> showUpdatingState()
            STATE_UPDATE_FINISHED_WITH_SUCCESS -> showSuccessResult()
            STATE_UPDATE_FINISHED_WITH_ERROR,
            STATE_BLUETOOTH_CONNECTION_ERROR,
            STATE_OTA_FAILED_WITH_ERROR -> showFailedResult()
            STATE_OTA_FAILED_MODULE_NOT_REGISTERED -> showModuleRegistrationFailed()
        }
    }

    private fun showConfirmDialog() {
        // If lock is null, the cast below yields null, the comparison with true fails, and the
        // explanation text is used.
        val lockType = lock?.type
        // Locks that cannot hold several BLE connections get an extra explanation in the dialog
        val multipleBleConnectionsExplanation =
            if ((lock?.capabilities as LockCapabilities?)?.canPairMultipleBleConnections() == true) {
                ""
            } else {
                // Passed as the format argument of the dialog body, so an empty string leaves only
                // the base message.
                getString(R.string.unified_ble_update_consequence)
            }

        // Prevents a second back press from stacking dialogs on top of each other.
        dismissConfirmDialog()
        dialog = MaterialDialog.Builder(this)
            .title(R.string.lock_update_ota_dialog_header)
            .content(R.string.lock_update_ota_exit_dialog_body, multipleBleConnectionsExplanation)
            .positiveText(R.string.yes)
            .onPositive { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Hides the progress views, the buttons, the title, the toolbar and the header image, so the
     * result fragment is the only content.
     */
    private fun showFailedResult() {
        hideProgressViews()
        hideActionButtons()
        headerTitle.visibility = View.GONE
        toolbar.visibility = View.GONE
        headerImage.visibility = View.GONE
        val fragment =
            LockUpdateFirmwareResult.newInstance(this, LockUpdateResultType.LockUpdateResultFailed)
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Unlike the failure screens, the header image stays visible here.
     */
    private fun showSuccessResult() {
        hideProgressViews()
        hideActionButtons()
        headerTitle.visibility = View.GONE
        toolbar.visibility = View.GONE
        val fragment =
            LockUpdateFirmwareResult.newInstance(this, LockUpdateResultType.LockUpdateResultSuccess)
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Clears any buttons left from an earlier state and then shows the bar and the percentage.
     */
    private fun showUpdatingState() {
        hideActionButtons()
        otaProgressBar.visibility = View.VISIBLE
        otaProgressPercentage.visibility = View.VISIBLE
        // Locks with integrated WiFi get the unified body text; all others get the plain OTA text.
        val updatingUnifiedLock = lockCapabilities!!.hasIntegratedWiFi
        val bodyText =
            if (updatingUnifiedLock) getString(R.string.lock_update_unified_ota_dialog_body) else getString(
                R.string.lock_update_ota_dialog_body
            )
        val titleText = getString(R.string.lock_update_updating_title)
        setTitleAndBody(titleText, bodyText)
        // Progress is observed only from this point, so values emitted before the updating state
        // are not shown.
        observeProgress()
    }

    private fun showModuleRegistrationFailed() {
        hideProgressViews()
        hideActionButtons()
        headerTitle.visibility = View.GONE
        toolbar.visibility = View.GONE
        headerImage.visibility = View.GONE
        val fragment =
            LockUpdateFirmwareResult.newInstance(this, LockUpdateResultType.LockUpModuleRegistrationFailed)
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * Clears the mandatory-update flag for this lock before reporting success, because no firmware
     * update was needed.
     */
    private fun finishWithoutUpdate() {
        AppPreferences.setFirmwareUpdateMandatory(lock?.id, false)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Shows only the indeterminate spinner; the bar and the percentage stay hidden until updating
     * starts.
     */
    private fun showCheckingState() {
        hideActionButtons()
        hideProgressViews()
        otaProgress.visibility = View.VISIBLE
        val titleText = getString(R.string.lock_update_checking_for_update)
        val bodyText = getString(R.string.lock_update_ota_checking_dialog_body)
        setTitleAndBody(titleText, bodyText)
    }

    private fun hideProgressViews() {
        otaProgress.visibility = View.GONE
        otaProgressBar.visibility = View.GONE
        otaProgressPercentage.visibility = View.GONE
    }

    private fun dismissConfirmDialog() {
        dialog?.dismiss()
    }

    /**
     * A failed resource lookup falls back to the bundled smart_lock drawable, so the header is
     * never left empty by an error.
     */
    private fun observeHeaderImageUrl() {
        viewModel.deviceResourcesLiveData.observe(
            this,
            Observer { result: Result<DeviceResourcesResponse> ->
                when (result) {
                    is Result.Success -> loadHeaderImageFromUrl(result.value.mainImageUrls.productImage)
                    is Result.Failure -> {
                        LOGGER.error("Failed to load header image Using Default image instead $result")
                        loadDefaultHeaderImage(R.drawable.smart_lock)
                    }
                }
                // Ends the lambda with Unit so the when block is used as a statement, which
                // matches the Observer callback's return type.
                Unit
            }
        )
    }

    /**
     * Glide decodes the remote image as a bitmap and binds its loading to this activity's
     * lifecycle.
     */
    private fun loadHeaderImageFromUrl(productImageUrl: String) {
        Glide.with(this)
            .asBitmap()
            .load(productImageUrl)
            .into(headerImage)
    }

    private fun loadDefaultHeaderImage(@DrawableRes headerDrawable: Int?) {
        Glide.with(this)
            .asDrawable()
            .load(headerDrawable)
            .into(headerImage)
    }

    /**
     * Writes the body text first and then the header title.
     */
    private fun setTitleAndBody(titleText: String, bodyText: String) {
        otaBodyText.text = bodyText
        headerTitle.text = titleText
    }

    private fun observeProgress() {
        viewModel.progressLiveData.observe(
            this,
            { progress: Int ->
                showProgress(progress)
            }
        )
    }

    /**
     * Maps each follow-up action to a result code and finishes the activity; Idle changes nothing.
     */
    private fun observeUpdateState() {
        viewModel.lockUpdateAction.observe(
            this,
            {
                when (it) {
                    is LockUpdateAction.Done,
                    is LockUpdateAction.ContactSupport -> {
                        setResult(RESULT_OK)
                        finish()
                    }
                    is LockUpdateAction.ModuleRetry,
                    is LockUpdateAction.ContactSupportRetry -> {
                        // Returns 5004 to the caller for the two retry actions in this group.
                        setResult(5004)
                        finish()
                    }
                    is LockUpdateAction.Retry,
                    is LockUpdateAction.ModuleCancel,
                    is LockUpdateAction.ContactSupportCancel -> {
                        // Returns 5003 to the caller for Retry and the two cancel actions.
                        setResult(5003)
                        finish()
                    }
                    LockUpdateAction.Idle -> {
                    }
                }
            }
        )
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(javaClass)

        @JvmStatic
        fun createIntent(context: Context, lockId: String): Intent {
            val intent = Intent(context, LockUpdateActivity::class.java)
            intent.putExtra("com.bradalia.lock_extras_key", lockId)
            return intent
        }
    }
}
