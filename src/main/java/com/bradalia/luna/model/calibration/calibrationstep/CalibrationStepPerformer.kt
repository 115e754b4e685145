/*
 * Drives a lock calibration run one step at a time: performCalibrationStep takes a
 * CalibrationStep, shows its prompt through the activity's views, waits for the user where the
 * step needs it, and sends the matching Calibrator command. Failed commands go through tryAgain,
 * which logs a failed result and calls performCalibrationStep again for the same step. The two
 * methods share retryCount and retrying, so a step is retried at most MAX_RETRIES times.
 * waitForButtonClick pauses the coroutine until the positive or neutral button is tapped.
 * withDoorSense, set by the DoorSense prompt, decides whether later manual steps also record
 * magnetometer readings, and resetAutoLock, set once auto-lock is turned off, tells the back
 * button to restore the auto-lock duration.
 */
package com.bradalia.luna.model.calibration.calibrationstep

import android.app.Activity
import android.content.res.Resources
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.bradalia.luna.R
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.calibration.calibrators.Calibrator
import com.bradalia.luna.model.calibration.util.LockError
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.utils.InstallInstructionsType
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import unnamed.BulletTextBuilder
import unnamed.CalibrationLogger
import unnamed.CalibrationStepPrompter
import unnamed.DoorSenseCalibrationLogger
import unnamed.LoggerProvider

/**
 * Open so that subclasses can override performCalibrationStep. Every view it touches comes from
 * the activity, and a null calibrationResourceModel means each showPrompt call gets null.
 */
open class CalibrationStepPerformer(
    private val calibrator: Calibrator,
    val activity: LockCalibrationActivity,
    val calibrationResourceModel: CalibrationTypeResourcesModel?
) {

    /**
     * Retries already made for the step now running. It resets to zero on each fresh call of
     * performCalibrationStep and is kept when the call comes from tryAgain.
     */
    private var retryCount = 0
    /**
     * Set by tryAgain just before it calls performCalibrationStep again, so that call keeps
     * retryCount. The call clears the flag at once, so any later call starts a new count.
     */
    private var retrying = false
    val resources: Resources = activity.resources
    /**
     * All calibration prompts are drawn through this prompter, which is bound to the activity's
     * hero image, content text, both action buttons and progress bar.
     */
    internal val calibrationStepPrompter = CalibrationStepPrompter(
        activity.heroImageView,
        activity.contentTextView,
        activity.positiveButton,
        activity.neutralButton,
        activity.progressBar
    )
    /**
     * True from the end of StoreAndClearAutoLock until ResetAutoLock; while it is set, the back
     * button restores the lock's auto-lock duration.
     */
    private var resetAutoLock: Boolean = false
    /**
     * Set when the user accepts DoorSense. It makes the manual lock and unlock steps record
     * magnetometer readings and adds a DoorSense entry to each logged calibration result.
     */
    internal var withDoorSense: Boolean = false

    /**
     * Clears all three listeners so that a tap after the wait has ended cannot resume the same
     * continuation a second time, which would throw.
     */
    private fun nullifyClickListeners() {
        activity.positiveButton.setOnClickListener(null)
        activity.neutralButton.setOnClickListener(null)
        activity.backButton.setOnClickListener(null)
    }

    /**
     * Runs one step and returns when it is done, so a sequence of steps is handled by calling this
     * once per step in order. Each branch logs the success or failure of its lock commands, and
     * most failures call tryAgain, which may run the whole branch again before control comes back
     * here.
     */
    open suspend fun performCalibrationStep(calibrationStep: CalibrationStep) {
        // A fresh step starts its count at zero, but a retry from tryAgain finds retrying true and
        // keeps the count. For example, after two failed tries the nested call still sees 2.
        if (!retrying) retryCount = 0
        retrying = false
        when (calibrationStep) {
            is CalibrationStep.PrepareForCalibration -> {
                // open ble connection to lock
                if (calibrationStep.isCalibrateNeeded) {
                    LOG.info("We need to show an introduction to calibration")
                    // The introduction goes up before connecting, and the user's tap is only
                    // awaited once the connection and timeout are set, so the BLE work runs while
                    // the introduction is on screen.
                    calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationStart)
                }

                // Calls openBLEConnection again and again, with no delay of its own, until one
                // call does not fail. Every failure shows a toast. The elapsed time is checked
                // only after a failure, and once more than 180000 ms (3 minutes) have passed since
                // the first attempt, the activity is finished as cancelled and the step ends.
                val connectionStartTime = System.currentTimeMillis()
                var openBLEConnectionRetryCount = 0
                var result = calibrator.openBLEConnection()
                while (true) {
                    openBLEConnectionRetryCount++
                    val success = result !is Result.Failure

                    if (!success) {
                        Toast.makeText(activity, R.string.error_general_localized, Toast.LENGTH_SHORT).show()
                        LOG.warn("Failed to connect to lock, openBLEConnectionRetryCount = $openBLEConnectionRetryCount")
                        // Check to see if we've been waiting for connection for long enough.
                        if (System.currentTimeMillis() - connectionStartTime > CONNECTION_RETRY_TIMEOUT_MILLIS) {
                            activity.setResult(Activity.RESULT_CANCELED)
                            activity.finish()
                            return
                        }
                    } else {
                        LOG.info("Successfully connected to lock, openBLEConnectionRetryCount = $openBLEConnectionRetryCount")
                    }
                    if (success) break
                    result = calibrator.openBLEConnection()
                }

                // set ble timeout
                val setBLETimeoutStartTime = System.currentTimeMillis()
                // Follows the same retry rule as the connection loop but has its own start time,
                // so setting the timeout gets a fresh 3 minute window after the connection
                // succeeds.
                var setBLETimeoutRetryCount = 0
                var setBleTimeoutResult = calibrator.setBLETimeout()
                while (true) {
                    setBLETimeoutRetryCount++
                    val success = setBleTimeoutResult !is Result.Failure

                    if (!success) {
                        Toast.makeText(activity, R.string.error_general_localized, Toast.LENGTH_SHORT).show()
                        LOG.warn("Failed to set ble timeout, setBLETimeoutRetryCount = $setBLETimeoutRetryCount")
                        // Check to see if we've been waiting for connection for long enough.
                        if (System.currentTimeMillis() - setBLETimeoutStartTime > CONNECTION_RETRY_TIMEOUT_MILLIS) {
                            activity.setResult(Activity.RESULT_CANCELED)
                            activity.finish()
                            return
                        }
                    } else {
                        LOG.info("Successfully set ble timeout, setBLETimeoutRetryCount = $setBLETimeoutRetryCount")
                    }
                    if (success) break
                    setBleTimeoutResult = calibrator.setBLETimeout()
                }

                if (calibrationStep.isCalibrateNeeded) {
                    LOG.info("It is not auto-calibration lock. We need to wait for the user to click")
                    waitForButtonClick()
                }

                // Unlike most failures in this method, this one returns right after tryAgain, so
                // nothing below runs in this call.
                val clearOrientationResult = calibrator.clearOrientation()
                if (clearOrientationResult is Result.Failure) {
                    LOG.warn("Failed to clear orientation")
                    tryAgain(calibrationStep)
                    return
                } else {
                    LOG.info("Successfully cleared orientation")
                    LOG.info(calibrator.lock.getParameterOverBLE("ORIENTATION").toString())
                }
            }
            is CalibrationStep.StoreAndClearAutoLock -> {
                // The duration is fetched first, while auto-lock is still on.
                val autoLockDurationResult = calibrator.getAutoLockDuration()
                if (autoLockDurationResult is Result.Failure) {
                    LOG.warn("Failed to get auto lock duration")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully got auto lock duration")
                }

                val turnOffAutoLockResult = calibrator.turnOffAutoLock()
                if (turnOffAutoLockResult is Result.Failure) {
                    LOG.warn("Failed to turn off auto lock")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully turned off auto lock")
                }
                // Set even if the calls above failed and their retries ran out, so the back button
                // will still try to restore auto-lock.
                resetAutoLock = true
            }
            is CalibrationStep.PromptForDoorSense -> {
                // Taps on links in the content text reach a ClickableSpan only when
                // LinkMovementMethod is set on the view.
                activity.contentTextView.setLinksClickable(true)
                activity.contentTextView.setMovementMethod(LinkMovementMethod.getInstance())
                val doorSenseModel = calibrationResourceModel?.calibrationDoorsenseStart
                // Without a DoorSense model the step ends here and withDoorSense stays false.
                doorSenseModel ?: return

                val builder = BulletTextBuilder()
                builder.append(doorSenseModel.instructionText + "\n\n")
                // Tapping the span opens DoorSense install instructions for this lock's serial in
                // DeviceInstallationWebviewActivity.
                builder.appendSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        activity.startActivity(
                            DeviceInstallationWebviewActivity.createIntentForDevice(
                                activity.applicationContext,
                                null,
                                calibrator.lock.serial,
                                null,
                                230,
                                InstallInstructionsType.DoorSenseInstallInstructions
                            )
                        )
                    }
                })
                // Only the first help link's text is used, and a missing list or missing text
                // gives an empty string.
                val charSequence = builder.append(doorSenseModel.helpLinks?.get(0)?.text.orEmpty()).build()

                calibrationStepPrompter.showPrompt(doorSenseModel)
                // Set after showPrompt so that the text built above, with its clickable link, is
                // what stays in the content view.
                activity.contentTextView.text = charSequence
                val action = waitForButtonClick()
                // Any other result, such as NEUTRAL, counts as declining DoorSense.
                if (action === DialogAction.POSITIVE) {
                    withDoorSense = true
                    LOG.info("Proceeding with magnetometer calibration")
                } else {
                    // Ask the user to confirm going on without DoorSense; on NEGATIVE the prompt is shown again.
                    LOG.info("Proceeding without magnetometer calibration")
                    // Suspends until the activity's dialog resumes the continuation with the
                    // action the user chose.
                    val disableDoorsenseAction = suspendCancellableCoroutine<DialogAction> { cont ->
                        activity.showDisableDoorSenseDialog(cont)
                    }
                    if (disableDoorsenseAction == DialogAction.NEGATIVE) {
                        // The nested call starts with retrying already cleared, so it gets a fresh
                        // retry count and runs the whole prompt again.
                        performCalibrationStep(CalibrationStep.PromptForDoorSense(false))
                    }
                }
            }
            CalibrationStep.ResetMagnetometer -> {
                val resetMagnetometerResult = calibrator.resetMagnetometerCalibration()
                if (resetMagnetometerResult is Result.Failure) {
                    LOG.warn("Failed to reset magnetometer")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully reset magnetometer")
                }
            }
            CalibrationStep.ManualLock -> {
                calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationClosedLocked)
                waitForButtonClick()
                // The magnetometer reading is taken only with DoorSense, while the lock angle is
                // read either way.
                if (withDoorSense) {
                    val magCalManualLockResult = calibrator.setMagCalClosedAndLocked(true)
                    if (magCalManualLockResult is Result.Failure) {
                        LOG.warn("Failed to calibrate magnetometer closed and locked manual")
                        tryAgain(calibrationStep)
                    } else {
                        LOG.info("Successfully calibrated magnetometer closed and locked manual")
                    }
                }
                val angleLockedResult = calibrator.getLockAngle()
                if (angleLockedResult is Result.Success) {
                    LOG.info("Successfully got lock angle: ${angleLockedResult.value}")
                    // The reported value is cast to Number and truncated toward zero, so 87.9
                    // becomes 87 and an integer passes unchanged.
                    calibrator.angleLocked = (angleLockedResult.value as Number).toInt()
                } else {
                    LOG.warn("Failed to get locked angle")
                    tryAgain(calibrationStep)
                }
            }
            CalibrationStep.ManualUnlock -> {
                // Mirrors ManualLock for the closed and unlocked position, storing its angle in
                // angleUnlocked instead.
                calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationClosedUnlocked)
                waitForButtonClick()
                if (withDoorSense) {
                    val magCalManualUnlockResult = calibrator.setMagCalClosedAndUnlocked(true)
                    if (magCalManualUnlockResult is Result.Failure) {
                        LOG.warn("Failed to calibrate magnetometer closed and unlocked manual")
                        tryAgain(calibrationStep)
                    }
                }
                val angleUnlockedResult = calibrator.getLockAngle()
                if (angleUnlockedResult is Result.Success) {
                    LOG.info("Successfully got lock angle: ${angleUnlockedResult.value}")
                    calibrator.angleUnlocked = (angleUnlockedResult.value as Number).toInt()
                } else {
                    LOG.warn("Failed to get lock angle")
                    tryAgain(calibrationStep)
                }
            }
            CalibrationStep.MagnetometerDoorWideOpen -> {
                calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationWideOpenUnlocked)
                waitForButtonClick()
                val magCalWideOpenResult = calibrator.setMagCalOpenAndUnlocked()
                if (magCalWideOpenResult is Result.Failure) {
                    LOG.warn("Failed to calibrate magnetometer open and unlocked")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully calibrated magnetometer open and unlocked")
                }
            }
            CalibrationStep.MagnetometerDoorAjar -> {
                calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationAjarUnlocked)
                waitForButtonClick()
                val magCalAjarResult = calibrator.setMagCalAjarAndUnlocked()
                if (magCalAjarResult is Result.Failure) {
                    LOG.warn("Failed to calibrate magnetometer ajar")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully calibrated magnetometer ajar")
                }
            }
            CalibrationStep.MagnetometerDoorClosed -> {
                calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationClosed)
                waitForButtonClick()
                // Passes true, like the manual unlock step, whereas the automatic step below
                // passes false.
                val magCalManualUnlockResult = calibrator.setMagCalClosedAndUnlocked(true)
                if (magCalManualUnlockResult is Result.Failure) {
                    LOG.warn("Failed to calibrate magnetometer closed and unlocked manual")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully calibrated magnetometer closed and unlocked manual")
                }
            }
            // Runs without any user tap: the lock is driven locked and then unlocked, and after
            // each motor command that position is recorded with false.
            CalibrationStep.AutoMagnetomerCalibration -> {
                calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationClosed)
                // The progress dialog stays up through all four commands and is dismissed at the
                // end of the branch.
                activity.showProgressDialog()
                val sendLockCommandResult = calibrator.sendLockAction()
                if (sendLockCommandResult is Result.Failure) {
                    LOG.warn("Failed to send lock command")
                    tryAgain(calibrationStep)
                    // Dismissed only after tryAgain returns, so the dialog covers any retries too.
                    activity.materialDialog?.dismiss()
                    return
                } else {
                    LOG.info("Successfully sent lock command")
                }
                val setMagCalClosedAndLockedResult = calibrator.setMagCalClosedAndLocked(false)
                if (setMagCalClosedAndLockedResult is Result.Failure) {
                    LOG.warn("Failed to calibrate magnetometer closed and locked not manual")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully calibrated magnetometer closed and locked not manual")
                }
                val sendUnlockCommandResult = calibrator.sendUnlockAction()
                if (sendUnlockCommandResult is Result.Failure) {
                    LOG.warn("Failed to send unlock command")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully sent unlock command")
                }
                val autoSetMagCalClosedAndUnlockedResult = calibrator.setMagCalClosedAndUnlocked(false)
                if (autoSetMagCalClosedAndUnlockedResult is Result.Failure) {
                    LOG.warn("Failed to calibrate magnetometer closed and unlocked not manual")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully calibrated magnetometer closed and unlocked not manual")
                }
                activity.materialDialog?.dismiss()
            }
            CalibrationStep.CompleteMagnetometerCalibration -> {
                // Failures here are not retried through tryAgain; the activity's dialogs take over
                // instead.
                val magDataResult = calibrator.completeMagnetometerCalibration()
                if (magDataResult !is Result.Failure) {
                    LOG.info("Magnetometer calibration successful")
                } else {
                    LOG.warn("Magnetometer calibration failed: ${magDataResult.error}")
                    // Bad or unreadable magnetometer data gets a dialog that offers a skip, and
                    // any other error shows the general failure message.
                    when (magDataResult.error) {
                        is LockError.MagBadDataException,
                        is LockError.MagReadException -> activity.showCalibrationFailedSkipDialog()
                        else -> activity.showCalibrationFailedDialog(R.string.setup_lock_calibration_failed_oops_message)
                    }
                }
            }
            CalibrationStep.CompleteLockCalibration -> {
                val calibrationResult = calibrator.completeCalibration()

                // An invalid-angle failure gets its own message; any other failure shows the
                // general one. Both offer a retry.
                if (calibrationResult is Result.Failure && calibrationResult.error is LockError.InvalidCalibrationAngleException) {
                    LOG.warn("Calibration failed: ${calibrationResult.error}")
                    activity.showCalibrationFailedDialog(R.string.setup_lock_invalid_angle_message)
                } else if (calibrationResult is Result.Failure) {
                    LOG.warn("Calibration failed: ${calibrationResult.error}")
                    activity.showCalibrationFailedDialog(R.string.setup_lock_calibration_failed_oops_message)
                } else {
                    LOG.info("Calibration successful")
                }
            }
            CalibrationStep.TestCalibration -> {
                // Hands control to the activity's test screen; no Calibrator call is made here.
                activity.showTestLockCalibration()
            }
            CalibrationStep.ResetAutoLock -> {
                val autoLockDurationResult = calibrator.resetAutoLockDuration()
                if (autoLockDurationResult is Result.Failure) {
                    LOG.warn("Failed to reset auto lock duration")
                    tryAgain(calibrationStep)
                } else {
                    LOG.info("Successfully reset auto lock duration")
                }
                // Cleared even when the reset failed, so the back button no longer tries to
                // restore auto-lock.
                resetAutoLock = false
            }
            CalibrationStep.LockCalibrationSuccess -> {
                // Made visible again because the previous button tap ran showProgress, which hid
                // it.
                activity.positiveButton.visibility = View.VISIBLE
                calibrationStepPrompter.showPrompt(calibrationResourceModel?.calibrationComplete)
                if (withDoorSense) {
                    DoorSenseCalibrationLogger.logCalibrationResult(calibrator.lock, true)
                }
                // Success is logged before the final tap is awaited.
                CalibrationLogger.logCalibrationResult(calibrator.lock, true)
                waitForButtonClick()
            }
        }
    }

    /**
     * Logs a failed calibration result on every call, including when the limit is reached. Below
     * MAX_RETRIES it shows a toast, counts the retry and runs the step again. Since retryCount
     * starts at 0 and MAX_RETRIES is 5, a step runs at most six times. At the limit nothing more
     * happens, and control returns to the branch that failed.
     */
    internal suspend fun tryAgain(calibrationStep: CalibrationStep) {
        if (withDoorSense) {
            DoorSenseCalibrationLogger.logCalibrationResult(calibrator.lock, false)
        }
        CalibrationLogger.logCalibrationResult(calibrator.lock, false)
        if (retryCount < MAX_RETRIES) {
            Toast.makeText(activity, R.string.error_general_localized, Toast.LENGTH_SHORT).show()
            retryCount++
            retrying = true
            performCalibrationStep(calibrationStep)
        }
    }

    /**
     * Suspends until the positive or neutral button is tapped and returns which one was tapped.
     * The back button does not resume this wait. Instead it goes through the activity's back
     * handling and, while resetAutoLock is set, restores the auto-lock duration.
     */
    internal suspend fun waitForButtonClick(): DialogAction =
        suspendCancellableCoroutine<DialogAction> { cont ->
            activity.positiveButton.setOnClickListener {
                cont.resume(DialogAction.POSITIVE)
                // Listeners are cleared right after resuming so a second tap cannot resume the
                // wait again. The buttons then give way to the progress bar until the next prompt.
                nullifyClickListeners()
                showProgress()
            }
            activity.neutralButton.setOnClickListener {
                cont.resume(DialogAction.NEUTRAL)
                nullifyClickListeners()
                showProgress()
            }
            activity.backButton.setOnClickListener {
                // Launched in a Main-thread coroutine so the Calibrator call can be made from
                // inside the click listener; onBackPressed runs first.
                CoroutineScope(Dispatchers.Main).launch {
                    activity.onBackPressed()
                    if (resetAutoLock) {
                        calibrator.resetAutoLockDuration()
                    }
                }
            }
        }

    /**
     * Hides both buttons and shows the progress bar while the lock commands that follow a tap are
     * running.
     */
    private fun showProgress() {
        activity.positiveButton.visibility = View.GONE
        activity.neutralButton.visibility = View.GONE
        activity.progressBar.visibility = View.VISIBLE
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(CalibrationStepPerformer::class.java)
        /**
         * 3 × 60 × 1000 = 180000 ms, the time limit for each BLE retry loop in
         * PrepareForCalibration.
         */
        private const val CONNECTION_RETRY_TIMEOUT_MILLIS = 3 * 60 * 1000L
        /**
         * Retries allowed per step, counted in retryCount and checked by tryAgain.
         */
        const val MAX_RETRIES = 5
    }
}
