/*
 * Drives the remote factory reset flow as a navigation graph hosted in this activity. The view
 * model emits RemoteFactoryResetStates wrapped in OperationResult, and navigateToState maps each
 * state to a fragment destination with a toolbar title, a confirmation dialog, or finishing with a
 * result code. A Failure is not shown directly; it is passed back to the view model as
 * GeneralErrorHandler. Progress hides the toolbar, and setToolbarTitle shows it again. The back
 * button, the menu and the right icon all send UserTriedToQuit. The activity needs the lock_list
 * extra that createIntent always adds; without it, it finishes at once.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityRemoteFactoryresetBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatus
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModelFactory
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.viewmodel.OperationResult
import java.util.ArrayList
import unnamed.Logger4
import unnamed.LoggerProvider

class RemoteFactoryResetActivity : BaseActivity() {

    /**
     * Assigned in onCreate only after the lock list extra has been found. Reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var remoteFactoryResetViewModel: RemoteFactoryResetViewModel
    private lateinit var actionbarLayout: OrchestraToolbar
    private lateinit var navController: NavController
    private lateinit var binding: ActivityRemoteFactoryresetBinding

    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(RemoteFactoryResetActivity::class.java)

        /**
         * The serial number extra is added only when it is non-null, so onCreate then reads null
         * for it. The lock list is always put under lock_list, which onCreate requires.
         */
        fun createIntent(
            context: Context,
            serialNumber: String?,
            scannedLockList: ArrayList<String>
        ): Intent {
            return Intent(context, RemoteFactoryResetActivity::class.java)
                .apply {
                    serialNumber?.let {
                        putExtra("lock_serialNumber", serialNumber)
                    }
                    putExtra("lock_list", scannedLockList)
                }
        }
    }

    /**
     * Progress hides the toolbar. TakeUserToLock, FinishAndRestartSetup and UserTriedToQuit never
     * call setToolbarTitle, so the toolbar stays hidden if one of them follows a Progress.
     */
    private fun observeViewModel() {
        remoteFactoryResetViewModel.getViewStateLiveData().observe(this) { operationState ->
            when (operationState) {
                is OperationResult.Success -> navigateToState(operationState.value)
                is OperationResult.Failure -> remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.GeneralErrorHandler)
                is OperationResult.Progress -> {
                    hideToolbar()
                    navController.navigate(R.id.nav_rfr_progress_host)
                }
            }
        }
    }

    /**
     * The back button, the menu button and the right icon all share this path, so every quit
     * attempt goes through the view model first.
     */
    private fun onUserTriedToQuit() {
        remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.UserTriedToQuit)
    }

    /**
     * Every branch that navigates sets a title first, and setting a title also makes the toolbar
     * visible again after a Progress state hid it.
     */
    internal fun navigateToState(factoryResetStates: RemoteFactoryResetStates) {
        when (factoryResetStates) {
            is RemoteFactoryResetStates.VerifySerialNumber -> {
                setToolbarTitle(getString(R.string.verify_serial_number_toolbar_title))
                navController.navigate(
                    R.id.nav_verify_serial_number,
                    VerifySerialNumberFragmentArgs.Builder(factoryResetStates).build().toBundle()
                )
            }
            is RemoteFactoryResetStates.SerialNumberNotMatched -> {
                setToolbarTitle(getString(R.string.serial_number_not_matched_toolbar_title))
                navController.navigate(
                    R.id.nav_serial_number_not_matched,
                    SerialNumberNotMatchedFragmentArgs.Builder(factoryResetStates).build()
                        .toBundle()
                )
            }
            is RemoteFactoryResetStates.CurrentUserOwnerOfLock -> {
                setToolbarTitle(getString(R.string.current_user_owner_toolbar_title))
                navController.navigate(
                    R.id.nav_current_user_owner,
                    CurrentUserOwnerFragmentArgs.Builder(factoryResetStates).build().toBundle() // Fragment args
                )
            }
            is RemoteFactoryResetStates.TakeUserToLock -> {
                // Returns result code 2 to the caller, with the state's lockId under
                // take_me_to_lock.
                setResult(
                    2,
                    Intent().putExtra("take_me_to_lock", factoryResetStates.lockId)
                )
                finish()
            }
            is RemoteFactoryResetStates.SendResetRequest -> {
                setToolbarTitle(getString(R.string.send_reset_request_toolbar_title))
                navController.navigate(
                    R.id.nav_send_reset_request,
                    SendResetRequestFragmentArgs.Builder(factoryResetStates).build()
                        .toBundle() // Fragment args
                )
            }
            is RemoteFactoryResetStates.FactoryResetStatus -> {
                // RESET_APPROVED leaves the title as the last state set it, but the status
                // destination is still opened for every status.
                when (factoryResetStates.factoryResetStatus.status) {
                    FactoryResetStatus.RESET_PENDING -> {
                        setToolbarTitle(getString(R.string.reset_status_toolbar_title_pending))
                    }
                    FactoryResetStatus.RESET_DENIED -> {
                        setToolbarTitle(getString(R.string.rfr_notification_toolbar_title))
                    }
                    FactoryResetStatus.RESET_APPROVED -> {}
                }
                navController.navigate(R.id.nav_factory_reset_status, FactoryResetStatusFragmentArgs.Builder(factoryResetStates.factoryResetStatus).build().toBundle())
            }
            RemoteFactoryResetStates.FinishAndRestartSetup -> {
                // Returns result code 1 with no data.
                setResult(1)
                finish()
            }
            RemoteFactoryResetStates.UserTriedToQuit -> {
                // OK does not finish the activity here; it hands FinishAndRestartSetup to the view
                // model. Cancel only closes the dialog, and the flow stays where it was.
                MaterialDialog.Builder(this)
                    .title(getString(R.string.alert))
                    .content(getString(R.string.unlock_cancel_confirmation))
                    .positiveText(getString(R.string.OK))
                    .negativeText(getString(R.string.Cancel))
                    .onPositive { _, _ ->
                        remoteFactoryResetViewModel.processState(RemoteFactoryResetStates.FinishAndRestartSetup)
                    }
                    .onNegative { thisDialog, _ ->
                        thisDialog.cancel()
                    }
                    .show()
            }
            RemoteFactoryResetStates.GeneralErrorHandler -> {
                setToolbarTitle(getString(R.string.rfr_onboarding_failed))
                navController.navigate(R.id.nav_onboarding_failed)
            }
        }
    }

    internal fun hideToolbar() {
        actionbarLayout.visibility = View.GONE
    }

    /**
     * Making the toolbar visible here is what reverses hideToolbar, so callers only need this one
     * call.
     */
    internal fun setToolbarTitle(title: String) {
        actionbarLayout.visibility = View.VISIBLE
        actionbarLayout.setTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the lock list check, so the callback exists even on the early-finish
        // path.
        onBackPressedDispatcher.addCallback(this) {
            onUserTriedToQuit()
        }

        // This is null when createIntent was given no serial number, and it is passed on as null
        // to both the factory and the first state.
        val serialNumber = intent.extras?.getString("lock_serialNumber")
        val scannedLockList = intent.getStringArrayListExtra("lock_list")

        // Without the lock list, the activity logs and finishes before the view model, layout or
        // navigation is set up, and the early return skips all of them.
        if (scannedLockList == null || scannedLockList.size < 0) {
            logger.error("Can not start with empty scanned lock list")
            finish()
            return
        }

        // ViewModelProvider gives back the existing instance after a recreation, so the factory's
        // serial number and list are used only when the view model is first created.
        remoteFactoryResetViewModel = ViewModelProvider(
            this,
            RemoteFactoryResetViewModelFactory(serialNumber, scannedLockList)
        )[RemoteFactoryResetViewModel::class.java]

        binding = ActivityRemoteFactoryresetBinding.inflate(layoutInflater)
        actionbarLayout = binding.remoteFactoryResetToolbar

        setContentView(binding.root)

        // The initial title matches the graph's start destination, which is set up below.
        setToolbarTitle(getString(R.string.verify_serial_number_toolbar_title))

        applyStatusBarTint(binding.root, true)
        // The start destination receives a VerifySerialNumber state built from the serial number,
        // which may be null, taken from the intent.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        navController.setGraph(
            R.navigation.rfr_main,
            VerifySerialNumberFragmentArgs.Builder(
                RemoteFactoryResetStates.VerifySerialNumber(
                    serialNumber
                )
            )
                .build()
                .toBundle()
        )

        actionbarLayout.setMenuClickListener {
            onUserTriedToQuit()
        }

        actionbarLayout.setRightClickListener {
            onUserTriedToQuit()
        }

        // Observation starts last, because the observer uses navController and actionbarLayout,
        // and both must already be assigned.
        observeViewModel()
    }
}
