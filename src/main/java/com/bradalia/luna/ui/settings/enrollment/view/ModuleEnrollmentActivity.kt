/*
 * Runs the module enrollment screens for one lock. It reads the lock id and source from the
 * launching intent, builds an EnrollmentBaseViewModel from them, and turns each successful
 * ModuleConfigViewState it emits into a navigation destination with a matching toolbar, a dialog,
 * or another activity. Back presses and both toolbar clicks are sent to the view model as
 * UserQuitRequest, so the exit dialog opens only when that state comes back through the observer.
 * Wifi setup runs LockSetupFlow off the main thread inside disposables, which onDestroy disposes.
 * Exits through finishWithResult return RESULT_OK, while the entry-code wifi path returns 1111.
 */
package com.bradalia.luna.ui.settings.enrollment.view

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
import com.bradalia.luna.databinding.ActivityModuleEnrollmentBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModelFactory
import com.bradalia.luna.ui.setup.LockSetupFlow
import com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity
import com.bradalia.luna.ui.widgets.OrchestraToolbar
import com.bradalia.luna.utils.viewmodel.OperationResult
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.LoggerProvider

/**
 * Hosts the module enrollment screens. The ViewModel's viewState decides which fragment is shown,
 * and the result always carries the lock id under "com.bradalia.lock_extras_key".
 */
class ModuleEnrollmentActivity : BaseActivity() {

    companion object {

        /**
         * Records where the flow was started from; startWifiSetup and shouldShowEntryCodeSetup
         * branch on it to choose how the activity finishes.
         */
        enum class Source {
            SETTINGS, SETUP, ACCESS_SCHEDULE, SETUP_EXISTING_LOCK_FLOW, UNKNOWN
        }

        private val LOG = LoggerProvider.l(ModuleEnrollmentActivity::class.java.simpleName)

        @JvmStatic
        fun createIntent(context: Context, from: Source, lockId: String): Intent {
            return Intent(context, ModuleEnrollmentActivity::class.java)
                .putExtra("com.bradalia.luna.ui.settings.enrollment.view.source", from)
                .putExtra("com.bradalia.luna.ui.settings.enrollment.view.lockId", lockId)
        }
    }

    lateinit var mBinding: ActivityModuleEnrollmentBinding
    /**
     * UNKNOWN holds only until onCreate reads the source extra; if either extra is missing the
     * activity finishes first.
     */
    private var source: Source = Source.UNKNOWN
    private lateinit var toolbar: OrchestraToolbar
    private lateinit var enrollmentBaseViewModel: EnrollmentBaseViewModel
    private lateinit var navController: NavController
    private lateinit var lockId: String
    private val disposables = CompositeDisposable()

    /**
     * Keeps the most recent exit dialog so that later states and finishWithResult can dismiss it
     * before the activity closes.
     */
    private var dialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this activity's lifecycle. Back never closes the screen directly; it always
        // goes through the quit request.
        onBackPressedDispatcher.addCallback(this) {
            requestUserQuit()
        }

        // Both the lock id and the source are required, otherwise the screen closes
        intent.extras?.let {
            // get returns null for an absent key, so both extras are checked before the cast
            // below.
            if (it.get("com.bradalia.luna.ui.settings.enrollment.view.lockId") == null ||
                it.get("com.bradalia.luna.ui.settings.enrollment.view.source") == null
            ) {
                finish()
                return
            }

            // The cast depends on the extra being a Source, as createIntent stores it; any other
            // type throws ClassCastException.
            source = it.get("com.bradalia.luna.ui.settings.enrollment.view.source") as Source
            lockId = it.getString("com.bradalia.luna.ui.settings.enrollment.view.lockId").toString()
        } ?: run {
            finish()
            return
        }

        mBinding = ActivityModuleEnrollmentBinding.inflate(layoutInflater)
        toolbar = mBinding.moduleEnrollmentToolbar
        setContentView(mBinding.root)
        toolbar.setTitle(R.string.module_enrollment_toolbar_title)
        toolbar.showRightIcon()

        toolbar.setMenuClickListener { requestUserQuit() }
        toolbar.setRightClickListener { requestUserQuit() }

        // The factory hands lockId and source to the view model. ViewModelProvider keeps one
        // instance per ViewModelStore, so after recreation the existing view model is reused.
        enrollmentBaseViewModel = ViewModelProvider(
            this, EnrollmentBaseViewModelFactory(
                lockId, source
            )
        ).get(EnrollmentBaseViewModel::class.java)
        // Needs nav_host_fragment from the layout, so this must run after setContentView.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Only on a fresh start; after recreation the NavController restores its graph and back
        // stack, and setting the graph again would reset them.
        if (savedInstanceState == null) {
            // The start destination receives an option state that carries just the lock id, with
            // the other two fields null.
            navController.setGraph(
                R.navigation.module_enrollment_graph, ModuleEnrollmentOptionFragmentArgs.Builder(
                    ModuleConfigViewState.ModuleEnrollmentOption(lockId, null, null)
                ).build().toBundle()
            )
        }

        applyStatusBarTint(mBinding.root, true)
        observeViewModel()
    }

    private fun observeViewModel() {
        enrollmentBaseViewModel.viewState.observe(this, ::handleViewState)
    }

    /**
     * Only Success values change the screen; Failure and Progress are ignored here.
     */
    private fun handleViewState(operation: OperationResult<ModuleConfigViewState>) {
        when (operation) {
            is OperationResult.Success -> {
                showViewState(operation.value)
            }

            is OperationResult.Failure, is OperationResult.Progress -> {}
        }
    }

    private fun showViewState(viewState: ModuleConfigViewState) {
        LOG.b("Module Enrollment Step: $viewState")
        // Each navigating branch sets the toolbar title and visibility before pushing the
        // destination, with the state itself passed as the fragment argument.
        when (viewState) {
            is ModuleConfigViewState.ModuleEnrollmentOption -> {
                toolbar.setTitle(R.string.module_enrollment_toolbar_title)
                toolbar.setVisibility(View.VISIBLE)
                navController.navigate(
                    R.id.moduleEnrollmentOptionFragment,
                    ModuleEnrollmentOptionFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.LearnMore -> {
                // Opens the intent carried by the state and leaves the current destination and
                // toolbar unchanged.
                startActivity(viewState.brandedIntent)
            }

            is ModuleConfigViewState.ModuleEnrollmentInstruction -> {
                toolbar.visibility = View.GONE
                navController.navigate(
                    R.id.moduleEnrollmentInstructionFragment,
                    ModuleEnrollmentInstructionFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.ModuleSettings -> {
                toolbar.setVisibility(View.VISIBLE)
                toolbar.setTitle(R.string.module_info_title)
                navController.navigate(
                    R.id.moduleSettingsFragment,
                    ModuleSettingsFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.ErrorState -> {
                toolbar.setVisibility(View.GONE)
                navController.navigate(
                    R.id.moduleConfigurationErrorFragment,
                    ModuleConfigurationErrorFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.UserQuitRequest -> {
                // Not cancelable, so the user must pick a button. Exit sends Finish to the view
                // model, which reaches finishWithResult when it comes back; each new quit request
                // replaces the stored dialog.
                dialog = MaterialDialog.Builder(this).title(getString(R.string.exit_module_setup))
                    .content(getString(R.string.you_can_set_up_modules_at_anytime_using_the_keypad))
                    .positiveText(getString(R.string.exit))
                    .negativeText(getString(R.string.GENERIC_CANCEL)).cancelable(false)
                    .onPositive { _, _ ->

                        enrollmentBaseViewModel.handleViewState(ModuleConfigViewState.Finish(viewState.lockId))
                    }
                    .onNegative { thisDialog, _ ->
                        thisDialog.cancel()
                    }.show()
            }

            is ModuleConfigViewState.Finish -> {
                finishWithResult()
            }

            is ModuleConfigViewState.EnrollModule -> {
                toolbar.setVisibility(View.VISIBLE)
                toolbar.setTitle(R.string.module_enroll_module)
                navController.navigate(
                    R.id.moduleEnrollFragment,
                    ModuleEnrollFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.UnenrollModule -> {
                toolbar.setVisibility(View.VISIBLE)
                toolbar.setTitle(R.string.unenroll_module)
                navController.navigate(
                    R.id.moduleUnenrollFragment,
                    ModuleUnenrollFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.EntryCodeManagementOptions -> {
                toolbar.setVisibility(View.VISIBLE)
                toolbar.setTitle(R.string.manage_entry_codes)
                navController.navigate(
                    R.id.moduleEntryCodeManagementOptionsFragment,
                    ModuleEntryCodeManagementOptionsFragmentArgs.Builder(viewState).build()
                        .toBundle()
                )
            }

            is ModuleConfigViewState.ClearEntryCodes -> {
                toolbar.setVisibility(View.GONE)
                navController.navigate(
                    R.id.clearEntryCodesFragment,
                    ClearEntryCodesFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.ModuleNotFound -> {
                toolbar.setVisibility(View.VISIBLE)
                toolbar.setTitle(R.string.module_not_found_title)
                navController.navigate(
                    R.id.moduleNotFoundFragment,
                    ModuleNotFoundFragmentArgs.Builder(viewState).build().toBundle()
                )
            }

            is ModuleConfigViewState.WifiSetupFlow -> {
                startWifiSetup(
                    viewState.moduleSerialNumber,
                    viewState.lockId,
                    viewState.lockSerialNumber,
                    viewState.hasBridge,
                    viewState.houseId
                )
            }

            is ModuleConfigViewState.GuestListPage -> {

                // Returns to the house screen with CLEAR_TOP and finishes without setting any
                // result.
                val intent = HouseActivity.createIntent(this, viewState.houseId)
                intent.action = Intent.ACTION_VIEW
                intent.putExtra(
                    "com.bradalia.luna.shortcuts:helloworld!", "com.bradalia.luna.shortcuts:helloworld!"
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                startActivity(intent)
                finish()
            }

            is ModuleConfigViewState.CreateEntryCode -> {
                // The entry code screen opens only if the feature flag is on and the lock is
                // supported; that check uses the activity's lockId rather than viewState.lockId.
                // The activity finishes with RESULT_OK in every case.
                dialog?.dismiss()
                if (AppFeaturesModel.enableSettingEntryCodeFromLockSetup()) {
                    if (enrollmentBaseViewModel.isLockSupported(lockId)) {
                        startActivity(
                            EntryCodeSetupActivity.buildIntent(
                                this,
                                viewState.lockSerialNumber,
                                viewState.lockId,
                                viewState.houseId
                            )
                        )
                    }
                }
                finishWithResult()
            }
        }
    }

    private fun startWifiSetup(
        moduleSerialNumber: String?,
        lockId: String,
        lockSerialNumber: String,
        hasBridge: Boolean,
        houseId: String
    ) {

        // True for SETTINGS and SETUP_EXISTING_LOCK_FLOW. It is passed to connectWifi and also
        // gates the 400-series finish below.
        val existingLockFlow = (source == Source.SETUP_EXISTING_LOCK_FLOW
            || source == Source.SETTINGS)

        // Every emitted value maps to an already-completed Completable, so only completion or an
        // error reaches subscribe. Work runs on io, and the callbacks run on the main thread so
        // they can dismiss the dialog and finish.
        disposables.add(
            LockSetupFlow(this, lockId, moduleSerialNumber, lockSerialNumber, hasBridge).connectWifi(
                existingLockFlow, enrollmentBaseViewModel.isLock400Series()
            ).flatMapCompletable { o ->
                Completable.complete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                LOG.s("connect wifi successful, module setup from {}", source)
                // Example with the flag on: source SETUP returns 1111. Source SETTINGS with a
                // 400-series lock returns RESULT_OK. SETTINGS with any other lock matches neither
                // branch, so the activity stays open.
                if (shouldShowEntryCodeSetup(source)) {
                    LOG.b("Start finger print setup flow or entry code set up flow")
                    dialog?.dismiss()
                    // Result code 1111 hands the lock back to the caller for the entry code setup
                    setResult(1111, Intent().putExtra("com.bradalia.lock_extras_key", lockId))
                    finish()
                } else if (existingLockFlow && enrollmentBaseViewModel.isLock400Series()) {
                    finishWithResult()
                }
            }, { thr ->
                LOG.f("connect wifi fail $thr")
                // A wifi error also ends the activity with RESULT_OK and the lock id.
                finishWithResult()
            })
        )
    }

    /**
     * Dismisses first so no dialog window outlives the finished activity.
     */
    private fun finishWithResult() {
        dialog?.dismiss()
        setResult(RESULT_OK, Intent().putExtra("com.bradalia.lock_extras_key", lockId))
        finish()
    }

    /**
     * With the flag on, this passes only for SETUP, UNKNOWN or null. The three sources that set up
     * existing locks or schedules are excluded.
     */
    private fun shouldShowEntryCodeSetup(from: Source?): Boolean {
        return AppFeaturesModel.enableSettingEntryCodeFromLockSetup()
            && from != Source.SETTINGS && from != Source.ACCESS_SCHEDULE
            && from != Source.SETUP_EXISTING_LOCK_FLOW
    }

    /**
     * Shows nothing here; the dialog appears when the view model passes a UserQuitRequest back to
     * showViewState.
     */
    private fun requestUserQuit() {
        enrollmentBaseViewModel.handleViewState(ModuleConfigViewState.UserQuitRequest(lockId))
    }

    override fun onDestroy() {
        // Disposed before super so a pending wifi subscription cannot call back into a destroyed
        // activity.
        disposables.dispose()
        super.onDestroy()
    }
}
