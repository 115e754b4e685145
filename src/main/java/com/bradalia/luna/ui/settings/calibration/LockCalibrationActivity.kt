/*
 * Runs a lock calibration from start to end. onCreate loads the lock and its capabilities by the
 * id in the intent, builds a Calibrator whose steps come from CalibrationStepFactory, and observes
 * calibration resources from the view model. When the resources load, a coroutine in the
 * activity's main-thread scope works through the calibrator's steps with a
 * CalibrationStepPerformer, then returns RESULT_OK with the lock id and finishes. The public
 * suspend methods show a fragment or dialog and do not return until the user responds. A retry in
 * a failure dialog refills the step list, so the same loop runs the steps again.
 */
package com.bradalia.luna.ui.settings.calibration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.databinding.ActivityCalibrationBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStepFactory
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStepPerformer
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.utils.Result
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AppComponent
import unnamed.CalibrationViewController
import unnamed.DeviceSyncService
import unnamed.DoorSenseCalibrationLogger
import unnamed.CalibrationLogger
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.SyncScope
import unnamed.applyBottomInsetPadding
import unnamed.applyTopInsetPadding

/**
 * Activity that contains all logic and actions needed to calibrate a lock.
 */
class LockCalibrationActivity : BaseActivity() {

    companion object {
        private val LOG = LoggerProvider.getLogger(LockCalibrationActivity::class.java)

        /**
         * Sets only the lock id extra; onCreate finishes at once if that extra is missing or the
         * lock cannot be loaded.
         */
        @JvmStatic
        fun createIntent(context: Context, lockId: String): Intent {
            return Intent(context, LockCalibrationActivity::class.java)
                    .putExtra("com.bradalia.lock_extras_key", lockId)
        }

        /**
         * Uses the same lock id key as createIntent, plus three device-id extras under their own
         * keys, each of which may be null.
         */
        @JvmStatic
        fun createIntentWithDeviceIds(context: Context, lockId: String, universalDeviceId: String?, hostHardwareId: String?, serialID: String?): Intent {
            return Intent(context, LockCalibrationActivity::class.java)
                    .putExtra("com.bradalia.lock_extras_key", lockId)
                    .putExtra("UD_ID", universalDeviceId)
                    .putExtra("HH_ID", hostHardwareId)
                    .putExtra("SERIAL_ID", serialID)
        }
    }

    /**
     * Both injected fields are filled by AppComponent.inject in onCreate, which must run before
     * lockRepository is used there.
     */
    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var deviceSyncService: DeviceSyncService

    /**
     * Assigned only when both the lock and its capabilities load; otherwise the activity finishes
     * without setting them.
     */
    private lateinit var lock: Lock
    private lateinit var lockCapabilities: com.bradalia.luna.model.capability.LockCapabilities
    private lateinit var lockCalibrationViewModel: LockCalibrationViewModel
    private var onboardingType = 0

    /**
     * Public so that objects handed this activity can reach the views, as FragmentLoadedObserver
     * does with fragmentFrame; all are assigned from the binding in onCreate.
     */
    lateinit var coordinatorLayout: CoordinatorLayout
    lateinit var actionbarTitle: TextView
    lateinit var backButton: ImageView
    lateinit var heroImageView: ImageView
    lateinit var contentTextView: TextView
    lateinit var neutralButton: TextView
    lateinit var positiveButton: TextView
    lateinit var progressBar: ProgressBar
    lateinit var fragmentFrame: FrameLayout

    /**
     * Every coroutine started through scope runs on the main thread and ends when job is
     * cancelled, which onDestroy, navigateToHouse and both failure dialogs do.
     */
    private val job = Job()
    private val scope = kotlinx.coroutines.CoroutineScope(Dispatchers.Main + job)
    /**
     * Stays null until initCalibration, so the null-safe calls in onStart and onStop skip the
     * connection if the lock never loaded.
     */
    private var calibrator: com.bradalia.luna.model.calibration.calibrators.Calibrator? = null
    /**
     * Created again on each performCalibrationSteps call; setLockStatus and
     * showTestLockCalibration read its withDoorSense flag.
     */
    private var calibrationStepPerformer: com.bradalia.luna.model.calibration.calibrationstep.CalibrationStepPerformer? = null
    private var calibrationViewController: CalibrationViewController? = null
    /**
     * Only the progress dialog is kept here, so that onDestroy can dismiss it; the other dialogs
     * are not tracked.
     */
    var materialDialog: MaterialDialog? = null
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen on for the whole calibration.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        val binding = ActivityCalibrationBinding.inflate(layoutInflater)
        coordinatorLayout = binding.coordinatorLayoutA
        actionbarTitle = binding.headerActionBar.headerActionBarTitle
        backButton = binding.headerActionBar.headerActionBarButton
        contentTextView = binding.calibrateBody
        heroImageView = binding.calibrateHero
        neutralButton = binding.calibrateButtonNeutral
        positiveButton = binding.calibrateButtonPositive
        fragmentFrame = binding.calibrateFragmentFrame
        progressBar = binding.calibrateProgressBar

        backButton.setOnClickListener { onBackButtonClicked(it) }
        // The system back action and the header back button both open the exit confirmation
        // instead of finishing directly.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed(this)
        }

        setContentView(binding.root)
        binding.headerActionBar.root.applyTopInsetPadding(true)
        binding.root.applyBottomInsetPadding()
        AppComponent.getInstance().inject(this)
        actionbarTitle.setText(2132019758)
        val upgradeIntent = intent


        // Calibration goes ahead only when the id extra is present and the loaded lock has
        // non-null capabilities; every other case logs and finishes.
        if (upgradeIntent.hasExtra("com.bradalia.lock_extras_key")) {
            val loadedLock = lockRepository.loadLockById(upgradeIntent.getStringExtra("com.bradalia.lock_extras_key"))
            val loadedCapabilities = loadedLock?.capabilities
            if (loadedLock != null && loadedCapabilities != null) {
                lock = loadedLock
                lockCapabilities = loadedCapabilities

                LOG.debug("Calibrating lock")
                // The provider is scoped to this activity, so the same view model instance comes
                // back after a configuration change.
                lockCalibrationViewModel = ViewModelProvider(this, LockCalibrationViewModelFactory()).get(LockCalibrationViewModel::class.java)

                onboardingType = upgradeIntent.getIntExtra("onboardingType", 212)
                initCalibration()
            } else {
                LOG.error("We don't know about lock:  or its capabilities  Finishing!")
                finish()
            }

        } else {
            LOG.warn("Cannot calibrate a lock without a lock id.")
            finish()
        }
    }

    /**
     * Cancelling job here stops any step loop or suspended dialog call still running in scope.
     */
    override fun onDestroy() {
        materialDialog?.dismiss()
        materialDialog = null
        job.cancel()
        super.onDestroy()
    }

    /**
     * Shows an indeterminate progress dialog, and its negative callback leads to the exit
     * confirmation.
     */
    fun showProgressDialog() {
        materialDialog = MaterialDialog.Builder(this)
                .title(resources.getString(2132019320))
                .progress(true, 100)
                .onNegative { _, _ -> showExitConfirmDialog() }
                .show()
    }


    override fun onStart() {
        super.onStart()
        // The lock connection follows the visible lifecycle: it opens in onStart and closes in
        // onStop. The calibrator is set during onCreate when the lock loads, so it is present on
        // the first onStart.
        // openBleConnection suspends, so it runs in the activity's scope (Main + job).
        calibrator?.persistentLockConnection?.let { connection -> scope.launch { connection.openBleConnection() } }
    }

    /**
     * Closes the connection that onStart opened, then requests an event-log sync for the lock on
     * every stop.
     */
    override fun onStop() {
        super.onStop()
        calibrator?.persistentLockConnection?.closeConnection()
        deviceSyncService.requestSync(lock.deviceId, arrayOf(SyncScope.EventLog))
    }

    /**
     * Takes steps one at a time from the front of calibrator.steps until the list is empty. The
     * list is read again on each pass, so a dialog that reassigns steps during a step restarts the
     * sequence. For example, with three steps, a retry during step two leaves the full list of
     * three, and the loop starts again at step one. Does nothing if calibrator is null.
     */
    private suspend fun performCalibrationSteps(calibrationTypeResourcesModel: CalibrationTypeResourcesModel?) {
        calibrator?.let { calibrator ->
            calibrationStepPerformer = CalibrationStepPerformer(calibrator, this@LockCalibrationActivity, calibrationTypeResourcesModel)
            while (calibrator.steps.isNotEmpty()) {
                val step = calibrator.steps.removeAt(0)
                calibrationStepPerformer?.performCalibrationStep(step)
            }
        }
    }

    /**
     * The calibrator and view controller are created before resources are requested, because the
     * resource callback runs the steps against this calibrator.
     */
    private fun initCalibration() {
        heroImageView.visibility = View.VISIBLE
        val calibrator = com.bradalia.luna.model.calibration.calibrators.Calibrator(lock, lockCapabilities)
        calibrator.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities)
        this@LockCalibrationActivity.calibrator = calibrator
        calibrationViewController = CalibrationViewController(heroImageView, contentTextView, positiveButton, neutralButton, progressBar)
        getLockCalibrationAssetsData(lock.id)
    }

    private fun getLockCalibrationAssetsData(lockId: String) {

        // With this activity as lifecycle owner, results reach handleCalibrationResource only
        // while the activity is active.
        lockCalibrationViewModel.getLockCalibrationResources(lockId).observe(this, Observer { a1 ->
            handleCalibrationResource(a1)
        })

    }

    /**
     * On success, the result is set and the activity finishes only after the step loop returns; if
     * job is cancelled first, the coroutine stops before setResult. On failure, the error is
     * logged and an unsuccessful result is recorded, and the activity stays open.
     */
    private fun handleCalibrationResource(a1: Result<CalibrationTypeResourcesModel>) {
        when (a1) {
            is Result.Success -> {
                scope.launch {
                    performCalibrationSteps(a1.value)
                    setResult(Activity.RESULT_OK, Intent().putExtra("com.bradalia.lock_extras_key", lock.id))
                    finish()
                }
            }
            is Result.Failure -> {
                LOG.error("Error Fetching Lock Calibration Resource  ${a1.exception.localizedMessage}")
                setLockStatus(false)
            }
        }
    }

    /**
     * Positive has no handler, so it only closes the dialog and calibration goes on; negative
     * leaves through navigateToHouse.
     */
    private fun showExitConfirmDialog() {
        MaterialDialog
                .Builder(this)
                .title(2132019183)
                .content(2132019184)
                .positiveText(2132017527)
                .negativeText(2132019182)
                .onNegative { dialog, _ ->
                    navigateToHouse(dialog)
                }
                .show()
    }

    // Exit without saving results of calibration.
    private fun navigateToHouse(dialog: MaterialDialog) {
        // Rebuilds the back stack as a new task with KeychainActivity under HouseActivity, so back
        // from the house screen returns to the keychain rather than to calibration. No result is
        // set.
        val houseID = lock.houseID
        val houseIntent = HouseActivity.createIntent(this, houseID, lock.id).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        TaskStackBuilder.create(this)
                .addNextIntent(KeychainActivity.createIntentWithFlags(this, Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                .addNextIntent(houseIntent)
                .startActivities()

        // Stops the step loop so that no further step runs once the user has left.
        job.cancel()
        dialog.dismiss()
    }


    private fun onBackButtonClicked(view: View) {
        showExitConfirmDialog()
    }

    private fun handleBackPressed(callback: OnBackPressedCallback) {
        showExitConfirmDialog()
    }


    /**
     * The door sense result is logged only when a performer exists and has withDoorSense set,
     * while the general calibration result is always logged. A resource failure before any
     * performer exists therefore logs only the general result.
     */
    private fun setLockStatus(wasSuccessful: Boolean) {
        calibrationStepPerformer?.let {
            if (it.withDoorSense) {
                DoorSenseCalibrationLogger.logCalibrationResult(lock, wasSuccessful)
            }
        }
        CalibrationLogger.logCalibrationResult(lock, wasSuccessful)
    }

    // Shows the test fragment and suspends until it reports that the test is done.
    suspend fun showTestLockCalibration() {
        // The frame is shown before the fragment is placed in it, and FragmentLoadedObserver hides
        // it again when the test reports done.
        fragmentFrame.visibility = View.VISIBLE
        positiveButton.visibility = View.INVISIBLE
        // Suspends until FragmentLoadedObserver resumes cont, which happens once the fragment
        // reports finishedLiveData as true.
        suspendCancellableCoroutine<Unit> { cont ->
            calibrationStepPerformer?.let { performer ->
                val withDoorSense = performer.withDoorSense
                val fragment = TestLockCalibrationFragment.newInstance(lock, withDoorSense)
                supportFragmentManager.beginTransaction().replace(fragmentFrame.id, fragment).commit()
                // The observer is bound to this activity's lifecycle and resumes cont on the first
                // true value from the fragment.
                fragment.finishedLiveData.observe(this, FragmentLoadedObserver(cont, this))
            }
        }
    }

    // Positive restarts the calibration steps, negative cancels the calibration.
    suspend fun showCalibrationFailedDialog(message: Int) {
        // A failed result is recorded as soon as the dialog appears, before the user chooses. The
        // dialog is not cancelable, so only a button press ends the suspended call.
        suspendCancellableCoroutine<Unit> { cont ->
            setLockStatus(false)
            MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title(2132018056)
                    .content(message)
                    .positiveText(2132021383)
                    .negativeText(2132018055)
                    .onPositive { _, _ ->
                        calibrator?.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities)
                        // The step list was refilled before resuming, so when this call returns
                        // the step loop finds a full list and starts over.
                        cont.resume(Unit)
                    }
                    .onNegative { _, _ ->
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                        // Cancelling job ends this suspended call with cancellation, so the step
                        // loop stops instead of running further steps.
                        job.cancel()
                        cont.resume(Unit)
                    }
                    .show()
        }
    }

    // Positive restarts the calibration steps, negative finishes with result code 3002.
    suspend fun showCalibrationFailedSkipDialog() {
        // Follows the same flow as showCalibrationFailedDialog, but with fixed content and a
        // different result on the negative choice.
        suspendCancellableCoroutine<Unit> { cont ->
            setLockStatus(false)
            MaterialDialog.Builder(this)
                    .cancelable(false)
                    .title(2132018056)
                    .content(2132018061)
                    .positiveText(2132018062)
                    .negativeText(2132018058)
                    .onPositive { _, _ ->
                        calibrator?.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities)
                        cont.resume(Unit)
                    }
                    .onNegative { _, _ ->
                        setResult(3002)
                        // The result is set and job cancelled before finish, so the waiting step
                        // loop ends by cancellation rather than going on.
                        job.cancel()
                        cont.resume(Unit)
                        finish()
                    }
                    .show()
        }
    }

    // Resumes cont with the button the user pressed.
    fun showDisableDoorSenseDialog(cont: Continuation<DialogAction>) {
        // Takes a plain Continuation instead of suspending itself, so the caller must supply one
        // and wait on it. The dialog is not cancelable, so only a button press resumes it.
        MaterialDialog.Builder(this)
                .title(2132018054)
                .content(2132018053)
                .positiveText(2132017527)
                .negativeText(2132017519)
                .cancelable(false)
                .onPositive { _, _ ->
                    GlobalScope.launch {
                        // Runs in its own coroutine outside scope, so cancelling job does not stop
                        // it, and it may still be running after the caller resumes.
                        calibrator?.resetMagnetometerCalibration()
                    }
                    calibrator?.removeDoorsenseSteps()
                    // With the flag cleared, setLockStatus skips the door sense log, and a later
                    // showTestLockCalibration passes false to the test fragment.
                    calibrationStepPerformer?.withDoorSense = false
                    cont.resume(DialogAction.POSITIVE)
                }
                .onNegative { _, _ ->
                    cont.resume(DialogAction.NEGATIVE)
                }
                .show()
    }
}
