/*
 * Hosts the master code setup screens for the lock whose id arrives as an intent extra, and turns
 * outcomes posted by the view model into navigation. The view model's result LiveData drives
 * everything. A success finishes with RESULT_OK, a failed attempt shows the result screen, a retry
 * returns to the intro, and a skip hands off to the house flow for the lock. A Failure opens the
 * keychain. Both the system back button and the toolbar back arrow open a skip warning dialog, and
 * confirming it posts a skip result back through the same LiveData. The view binding must be
 * inflated before navigateToFirstStep runs, since that method sets the toolbar title.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.navigation.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityMasterCodeSetupBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupActivityViewModel.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.HouseNavigator

/**
 * Activity for the flow of setting up a master pin for a lock.
 */
class MasterCodeSetupActivity : BaseActivity() {
    private lateinit var mViewBinding: ActivityMasterCodeSetupBinding

    /**
     * Read lazily so the intent is only touched after the activity exists; it is null when the
     * extra is absent, and the key matches the one written by createIntent.
     */
    private val lockId by lazy { intent.getStringExtra("com.bradalia.lock_extras_key") }
    /**
     * The factory passes the possibly null lockId into the view model, which keeps its retry count
     * across configuration changes.
     */
    private val viewModel: MasterCodeSetupActivityViewModel by viewModels {
        MasterCodeSetupActivityViewModelFactory(lockId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = ActivityMasterCodeSetupBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)

        // Routing the toolbar arrow through the dispatcher makes it hit the same callback as the
        // system back button, so it shows the skip dialog instead of closing the screen.
        mViewBinding.headerActionBar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        applyStatusBarTint(mViewBinding.root, true)

        // This callback replaces the default back handling, so back never finishes the activity
        // directly; leaving happens only through a result or a confirmed skip.
        onBackPressedDispatcher.addCallback(this) {
            dialogBuilder.show()
        }

        navigateToFirstStep()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getResult().observe(this) { handleViewState(it) }
    }

    /**
     * A Failure comes either from the lock lookup in the view model's init or from a skip
     * attempted without a lock id or house id; the keychain is started on top, and this activity
     * is not finished here.
     */
    private fun handleViewState(result: OperationResult<Result>) {
        when (result) {
            // Nothing to show while the operation is in progress
            is OperationResult.Progress -> Unit
            is OperationResult.Failure -> {
                startActivity(HouseNavigator.createKeychainIntent(this))
            }
            is OperationResult.Success -> when (result.value) {
                is Result.SuccessResult -> finishWithResult()
                is Result.FailResult -> navigateToResult(result.value.needRetry)
                is Result.RetryResult -> navigateToFirstStep()
                is Result.SkipResult -> launchNextSetup(result.value.houseID, result.value.lockID)
            }
        }
    }

    /**
     * Continues with the house flow for this lock.
     */
    private fun launchNextSetup(houseID: String, lockId: String) {
        HouseNavigator.startHouseWithLock(this, houseID, lockId)
    }

    private fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The title is reset because navigateToResult replaces it; the lock id travels to the intro
     * screen as the "lockId" argument.
     */
    private fun navigateToFirstStep() {
        mViewBinding.headerActionBar.setTitle(R.string.master_code_setup_title)

        val extras = Bundle()
        extras.putString("lockId", lockId)
        findNavController(R.id.master_code_setup_nav_host_container).navigate(
            R.id.to_master_code_setup_intro,
            extras
        )
    }

    /**
     * needRetry picks the title: true shows "not ready", false shows "error". For example, after
     * two retries canRetry is false, so FailResult(false) arrives here and the error title is
     * shown.
     */
    private fun navigateToResult(needRetry: Boolean) {
        val title = if (needRetry)
            R.string.master_code_setup_title_not_ready
        else
            R.string.master_code_setup_title_error
        mViewBinding.headerActionBar.setTitle(title)

        val toResult = MasterCodeSetupFragmentDirections.toMasterCodeSetupResult()
        toResult.setLockId(lockId)
        toResult.setNeedRetry(needRetry)

        findNavController(R.id.master_code_setup_nav_host_container).navigate(
            toResult
        )
    }

    /**
     * Built once and reused on every back press; choosing the positive button posts a skip, which
     * returns to handleViewState as SkipResult, or as a Failure when no house id is loaded.
     */
    private val dialogBuilder: MaterialDialog.Builder by lazy {
        MaterialDialog.Builder(this)
            .title(R.string.master_code_skip_warning_title)
            .content(R.string.master_code_skip_warning_message)
            .positiveText(R.string.dialog_continue)
            .negativeText(R.string.dialog_cancel)
            .onPositive { _, _ -> viewModel.postSkipResult() }
    }

    companion object {
        /**
         * Create the intent to launch the [MasterCodeSetupActivity].
         *
         * @param context  Context to start the activity.
         * @param lockId   The ID of the lock that we are setting up.
         * @return The intent used to start the activity.
         */
        fun createIntent(context: Context, lockId: String?): Intent {
            // lockId may be null; it is stored under the same key that the lockId property reads.
            return Intent(context, MasterCodeSetupActivity::class.java).putExtra("com.bradalia.lock_extras_key", lockId)
        }
    }
}
