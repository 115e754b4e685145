/*
 * Runs a calibration test in which the user toggles a lock until it has passed through a list of
 * target lock states, plus open and closed door states when DoorSense calibration is requested,
 * and then posts true to finishedLiveData. onCreate loads the lock named in the arguments and
 * opens a persistent connection, and onCreateView binds the views, subscribes to lock updates and
 * builds the target list. Lock updates arrive on the main thread, where they auto-unlock a locked
 * lock, refresh the views and check door targets. Taps send lock actions on an IO scope, then
 * return to the main thread to check the current target.
 */
package com.bradalia.luna.ui.settings.calibration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextSwitcher
import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCalibrationLockTestBinding
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.animation.LottieLockView
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity
import com.bradalia.luna.utils.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CircleAnimationMapper
import unnamed.DoorState
import unnamed.Injector
import unnamed.LockActionType
import unnamed.LockRepository
import unnamed.LockSetupCanceller
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PersistentLockConnection
import unnamed.LifecycleBinder

/**
 * Screen provides a subscription to the lock and checks if the lock is responding and in
 * a viable state to exit calibration. The calibration 'flag' will be set if the lock is in a known
 * viable state. For locks with the DoorSense calibration option, an additional requirement is that
 * DoorSense must be calibrated.
 */
class TestLockCalibrationFragment : BaseFragment() {

    @Inject
    lateinit var lockRepository: LockRepository

    lateinit var prompt: TextSwitcher

    lateinit var lockImageView: LottieLockView

    lateinit var lockStateText: TextSwitcher

    lateinit var lock: Lock

    /**
     * Replaced with a new subscription whenever updateLockStatus finds it disposed or the
     * key-exchange screen returns.
     */
    lateinit var lockObserver: Disposable

    lateinit var persistentLockConnection: PersistentLockConnection

    /**
     * Only ever set to true, by finishCalibration, which runs when the targets are done or the
     * user cancels setup.
     */
    val finishedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds either a Lock.LockStatus or a DoorState, so checkDesiredState compares it with both
     * the lock status and the door state; it is always the head of desiredLockAndDoorStates.
     */
    lateinit var desiredLockAndDoorState: Any
    lateinit var desiredLockAndDoorStates: MutableList<Any>

    /**
     * Set only by handleLockStatus and never reset; until it is true, no prompt changes and each
     * update of a locked lock sends an unlock.
     */
    private var isLockUnlocked = false

    private var doorSenseCalibration = false
    /**
     * Starts as UNKNOWN so the first known door state from the subscription counts as a change and
     * triggers a target check.
     */
    private var doorState: DoorState = DoorState.UNKNOWN
    /**
     * Counts only successful lock actions; once it reaches 4, the next matched target finishes
     * calibration even if targets remain.
     */
    var retryCount = 0

    /**
     * The SupervisorJob keeps one failed action from cancelling the scope, and onDestroyView
     * cancels only its children, so the scope stays usable.
     */
    private val lockActionScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    companion object {

        private val LOG: Logger4 = LoggerProvider.k(TestLockCalibrationFragment::class.java)

        fun newInstance(lock: Lock, testDoorState: Boolean): TestLockCalibrationFragment {
            val fragment = TestLockCalibrationFragment()
            val args = Bundle()
            args.putString("com.bradalia.lock_extras_key", lock.id)
            args.putBoolean("BUNDLE_KEY_DOOR_SENSE_CALIBRATION_FLAG", testDoorState)
            fragment.arguments = args

            return fragment
        }

    }

    @UiThread
    private fun updateLockViews() {
        // Reads the lock and doorState fields that the subscription keeps current; the status text
        // comes from the mapper set in onCreateView.
        lockImageView.setDoorState(doorState)
        lockImageView.setLockStatus(lock.lockStatus)

        context?.let { context ->
            lockStateText.setText(lockImageView.lockAndDoorStateAnimationFinder.getLockStatusText(lock.lockStatus, doorState, context))
        }
    }

    private fun performLockAction() {
        // A tap toggles the lock; a lock needing key exchange opens the lost-key screen with
        // request code 10, which onActivityResult matches to resubscribe.
        when (lock.lockStatus) {
            Lock.LockStatus.LOCKED -> sendLockAction(LockActionType.UNLOCK)
            Lock.LockStatus.UNLOCKED -> sendLockAction(LockActionType.LOCK)
            Lock.LockStatus.NEEDS_KEY_EXCHANGE -> {
                val intent: Intent = UnityLostKeyActivity.createIntent(requireContext(), lock)
                startActivityForResult(intent, 10)
            }

            else -> {
                LOG.b("Inoperable lock state: ${lock.lockStatus}")

                // Recheck the lock status in case the state changed
                updateLockStatus()
            }
        }
    }

    private fun sendLockAction(lockActionType: LockActionType) {
        lockActionScope.launch {
            // Failures are only logged and leave retryCount unchanged; success counts as a retry
            // and checks the target on the main thread, because that check and the view update
            // touch views.
            val result = persistentLockConnection.ensureBLEConnection(lock.sendLockActionRx(lockActionType))
            if (result is Result.Failure) {
                LOG.f(result.error.localizedMessage)
            } else {
                LOG.b("Successfully sent $lockActionType")
                retryCount++
                withContext(Dispatchers.Main) {
                    updateLockViews()
                    checkDesiredState()
                }
            }
        }
    }

    private fun updateLockStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            // The returned status is only logged; the new state reaches the fragment through the
            // lock subscription, which is recreated here if it was disposed.
            val result = persistentLockConnection.ensureBLEConnection(lock.sendGetLockStatusRx())
            if (result is Result.Failure) {
                LOG.f("Unable to get lock status")
            } else {
                LOG.y("Successfully retrieved status: {}", (result as Result.Success).value)
                if (lockObserver.isDisposed) {
                    LOG.b("Lock observer disposed. Subscribing to lock events.")
                    lockObserver = subscribeToLockStateUpdates()
                }
            }
        }
    }

    @UiThread
    private fun updatePromptText() {
        // The prompt changes only once the lock has reported UNLOCKED; door targets get their own
        // prompts, and lock targets get a prompt based on the current status.
        if (isLockUnlocked) {
            when (desiredLockAndDoorState) {
                DoorState.OPEN ->
                    prompt!!.setText(resources.getText(R.string.calibration_test_lock_prompt_flip_lock_door))

                DoorState.CLOSED ->
                    prompt!!.setText(resources.getText(R.string.calibration_test_lock_prompt_tap_lock))

                else -> when (lock.lockStatus) {
                    Lock.LockStatus.UNLOCKED ->
                        prompt!!.setText(resources.getText(R.string.lock_phrase_close))

                    Lock.LockStatus.LOCKED ->
                        prompt!!.setText(resources.getText(R.string.lock_phrase_secure))

                    else -> {}
                }
            }
        }
    }

    @UiThread
    private fun checkDesiredState() {

        // remove takes out the first equal entry. For example, without DoorSense the list is
        // LOCKED, UNLOCKED: a LOCKED lock leaves UNLOCKED as the target, and a later UNLOCKED
        // empties the list and finishes.
        if ((lock.lockStatus == desiredLockAndDoorState || lock.doorState == desiredLockAndDoorState)) {

            // Finish once every state was reached or after four sent lock actions
            desiredLockAndDoorStates.remove(desiredLockAndDoorState)
            if (desiredLockAndDoorStates.size == 0 || retryCount >= 4) {
                finishCalibration()
            } else {
                desiredLockAndDoorState = desiredLockAndDoorStates.first()
                updatePromptText()
            }
        }
    }

    @UiThread
    private fun finishCalibration() {
        finishedLiveData.value = true
    }

    @UiThread
    private fun initDesiredStates() {
        // Lock states to reach; door states are added for DoorSense calibration.
        desiredLockAndDoorStates = mutableListOf(Lock.LockStatus.LOCKED, Lock.LockStatus.UNLOCKED)

        if (doorSenseCalibration) {
            // The door targets go after the lock targets, so the order is LOCKED, UNLOCKED, OPEN,
            // CLOSED; plus builds a new list that is copied back into a mutable one.
            desiredLockAndDoorStates = desiredLockAndDoorStates.plus(listOf(DoorState.OPEN, DoorState.CLOSED)).toMutableList()
        }

        desiredLockAndDoorState = desiredLockAndDoorStates.first()

        updatePromptText()
    }

    private fun subscribeToLockStateUpdates(): Disposable {
        // Work runs on an IO thread and results are observed on the main thread, so onNext may
        // touch views; the stream is tied through LifecycleBinder to ON_STOP.
        return lock.lockStateUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(LifecycleBinder.bind<Lock>(this, Lifecycle.Event.ON_STOP))
                .subscribe(
                        /* onNext = */ { lock ->
                            this.lock = lock

                            // If we aren't unlocked attempt to get the lock into a know state
                            if (!isLockUnlocked) {
                                // handleLockStatus returns false for every status except UNLOCKED,
                                // after sending an unlock for LOCKED, so those cases also re-query
                                // the status.
                                if (!handleLockStatus(this.lock.getLockStatus())) {
                                    updateLockStatus()
                                }
                            }

                            // Only a door change checks the target here; lock status targets are
                            // checked after a successful sendLockAction.
                            if (this.lock.doorState != doorState) {
                                doorState = this.lock.doorState
                                checkDesiredState()
                            }

                            updateLockViews()

                            updatePromptText()
                        },
                        /* onError = */ {
                            // An error ends the stream; updateLockStatus later sees the disposed
                            // observer and subscribes again.
                            LOG.f(it.localizedMessage)
                        }
                )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LOG.b("on activity result，requestCode = $requestCode")
        if (requestCode == 10) {
            // Resubscribes for any result code, since the key exchange may have changed the lock.
            lockObserver = subscribeToLockStateUpdates()
        } else {
            LOG.C("The request code is not what we expect, we don't need to do anything")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before lockRepository is read on the next line.
        Injector.get().inject(this)
        lockRepository.getLock(arguments?.getString("com.bradalia.lock_extras_key"))?.let {
            lock = it
            persistentLockConnection = PersistentLockConnection(lock)
        }
        // A missing flag reads as false, so only the two lock states are tested.
        arguments?.let { doorSenseCalibration = it.getBoolean("BUNDLE_KEY_DOOR_SENSE_CALIBRATION_FLAG") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = FragmentCalibrationLockTestBinding.inflate(inflater)

        lockImageView = binding.calibrationLockTestLockimage
        prompt = binding.calibrationLockTestMessage
        lockStateText = binding.calibrationLockTestState

        lockImageView.setOnClickListener {
            performLockAction()
        }

        // The mapper must be set before any update calls updateLockViews.
        lockImageView.lockAndDoorStateAnimationFinder = CircleAnimationMapper()
        // onNext is posted to the main thread, so initDesiredStates below runs before the first
        // update reads the target list.
        lockObserver = subscribeToLockStateUpdates()
        initDesiredStates()

        prompt.setText(resources.getText(R.string.calibration_test_lock_prompt))

        // The close button belongs to the host activity, not to this fragment's layout.
        activity?.findViewById<ImageView>(R.id.unity_close_key)?.setOnClickListener { showCancelDialog() }

        return binding.root
    }

    override fun onDestroyView() {
        // Stops pending lock actions so they do not update views that are gone.
        lockActionScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The connection lives for the whole fragment, beyond its view, and closes here.
        persistentLockConnection?.closeConnection()
        super.onDestroy()
    }

    private fun showCancelDialog() {
        MaterialDialog.Builder(requireActivity())
                .title(R.string.unity_lock_cancel_setup)
                .content(R.string.unity_lock_cancel_setup_description_closing)
                .positiveText(R.string.dialog_cancel)
                .negativeText(R.string.cancel_anyway)
                .onNegative { dialog: MaterialDialog, _: DialogAction ->
                    LockSetupCanceller.cancelSetup(requireActivity(), lock.id, lockRepository)
                    dialog.dismiss()
                    // The window is made invisible before the activity finishes, and
                    // finishCalibration signals the end first.
                    requireActivity().window.decorView.alpha = 0F
                    finishCalibration()
                    requireActivity().finish()
                }
                .show()
    }

    private fun handleLockStatus(lockStatus: Lock.LockStatus): Boolean {
        if (lockStatus == Lock.LockStatus.UNLOCKED) {
            isLockUnlocked = true
        } else if (lockStatus == Lock.LockStatus.LOCKED) {
            sendLockAction(LockActionType.UNLOCK)
        }
        // Returns true only once any update has reported UNLOCKED, because the flag is never
        // reset.
        return isLockUnlocked
    }
}
