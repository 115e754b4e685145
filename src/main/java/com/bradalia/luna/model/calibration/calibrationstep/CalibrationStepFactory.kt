/*
 * Builds the ordered list of calibration steps for a lock, choosing the steps from its
 * LockCapabilities. getStepsForCapabilities is the only public entry point: it sends standalone
 * locks to getStepsForAugust and all other locks to getStepsForModule. Both builders start with
 * PrepareForCalibration and end with LockCalibrationSuccess. The door-sense and magnetometer flags
 * decide whether the prompt and magnetometer steps are inserted, and isUnlatchOnly decides whether
 * auto-lock timings are stored and restored around the run. The lock steps are shared objects
 * whose doorSense field is set here before they are added, so that setting carries over to later
 * calls and to every holder of those objects.
 */
package com.bradalia.luna.model.calibration.calibrationstep

import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.AutoMagnetomerCalibration
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.CompleteLockCalibration
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.CompleteMagnetometerCalibration
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.LockCalibrationSuccess
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.MagnetometerDoorAjar
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.MagnetometerDoorClosed
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.MagnetometerDoorWideOpen
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.ManualLock
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.ManualUnlock
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.PrepareForCalibration
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.PromptForDoorSense
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.ResetAutoLock
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.ResetMagnetometer
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.StoreAndClearAutoLock
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep.TestCalibration
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.capability.LockPositionDetection
import unnamed.Logger4
import unnamed.LoggerProvider

class CalibrationStepFactory {

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(CalibrationStepFactory::class.java.simpleName)
        /**
         * Read by both builders. While it is false, StoreAndClearAutoLock and ResetAutoLock
         * bracket the run, and the standalone path also adds ManualUnlock.
         */
        private var isUnlatchOnly = false

        // Automatic lock position detection means no lock calibration required.
        private fun isLockCalibrationNeeded(lockCapabilities: LockCapabilities) =
            lockCapabilities.lockPositionDetection != LockPositionDetection.AUTOMATIC

        /**
         * Standalone sequence. ManualLock and CompleteLockCalibration are added even when
         * isLockCalibrationNeeded is false, because that value only reaches PrepareForCalibration.
         * Example with AUTOMATIC detection, door sense, a magnetometer and a calibration type
         * other than MULTI_TURN: PrepareForCalibration(false), StoreAndClearAutoLock,
         * PromptForDoorSense(false), ResetMagnetometer, ManualLock, ManualUnlock,
         * CompleteLockCalibration, the five magnetometer steps, ResetAutoLock, TestCalibration and
         * LockCalibrationSuccess, which makes 15 steps.
         */
        private fun getStepsForAugust(lockCapabilities: LockCapabilities): List<CalibrationStep> {
            val isLockCalibrationNeeded = isLockCalibrationNeeded(lockCapabilities)
            return arrayListOf<CalibrationStep>().apply {
                add(PrepareForCalibration(isLockCalibrationNeeded))

                if (!isUnlatchOnly) {
                    // Reset and store close timings
                    add(StoreAndClearAutoLock)
                }

                // When there is no magnetometer, takeIf yields null and listOfNotNull drops it, so
                // only the prompt is added.
                if (lockCapabilities.doorSense) {
                    addAll(
                        listOfNotNull(
                            PromptForDoorSense(false),
                            ResetMagnetometer.takeIf { lockCapabilities.hasMagnetometer },
                        ),
                    )
                }
                // Perform lock calibration
                val lockStepsUseDoorSense = lockCapabilities.lockPositionDetection == LockPositionDetection.AUTOMATIC &&
                    lockCapabilities.hasMagnetometer &&
                    lockCapabilities.doorSense
                // These assignments change shared objects, so they must happen before the objects
                // are added. A lock that lacks any one of automatic detection, a magnetometer or
                // door sense sets the flag back to false, replacing a true value left by an
                // earlier module run.
                ManualLock.doorSense = lockStepsUseDoorSense
                ManualUnlock.doorSense = lockStepsUseDoorSense
                CompleteLockCalibration.doorSense = lockStepsUseDoorSense

                ManualLock.also(::add)

                if (!isUnlatchOnly) {
                    ManualUnlock.also(::add)
                }

                CompleteLockCalibration.also(::add)

                // The magnetometer door-position steps need both door sense and a magnetometer.
                // Without both, the list goes straight from CompleteLockCalibration to
                // ResetAutoLock or to the test steps.
                if (lockCapabilities.doorSense && lockCapabilities.hasMagnetometer) {
                    addAll(
                        listOf(
                            MagnetometerDoorWideOpen,
                            MagnetometerDoorAjar,
                            MagnetometerDoorClosed,
                        ),
                    )
                    addAll(
                        listOf(
                            AutoMagnetomerCalibration,
                            CompleteMagnetometerCalibration,
                        ),
                    )
                }

                if (!isUnlatchOnly) {
                    // Restore auto close timings if we cleared them before
                    ResetAutoLock.also(::add)
                }

                // Multi-turn devices skip the calibration test.
                if (lockCapabilities.calibrationType != "MULTI_TURN") {
                    TestCalibration.also(::add)
                }
                // Added on every path, whatever capabilities are set.
                LockCalibrationSuccess.also(::add)
            }
        }

        /**
         * Non-standalone sequence. Unlike the standalone one, it adds lock steps only with door
         * sense, never adds CompleteLockCalibration, adds ResetAutoLock even when isUnlatchOnly is
         * true, and never skips TestCalibration. Without door sense it yields only
         * PrepareForCalibration, StoreAndClearAutoLock, ResetAutoLock, TestCalibration and
         * LockCalibrationSuccess.
         */
        private fun getStepsForModule(lockCapabilities: LockCapabilities): List<CalibrationStep> {
            val isLockCalibrationNeeded = isLockCalibrationNeeded(lockCapabilities)
            return arrayListOf<CalibrationStep>().apply {
                add(PrepareForCalibration(isLockCalibrationNeeded))

                if (!isUnlatchOnly) {
                    // Reset and store close timings
                    add(StoreAndClearAutoLock)
                }

                if (lockCapabilities.doorSense) {
                    // apply sets doorSense to true on the shared objects and returns them, so
                    // manualLock is ManualLock itself. The true value stays in place until the
                    // standalone builder assigns the flag again.
                    val manualLock = ManualLock.apply { doorSense = true }
                    val manualUnlock = ManualUnlock.apply { doorSense = true }
                    add(PromptForDoorSense(true))

                    if (lockCapabilities.hasMagnetometer) {
                        add(ResetMagnetometer)
                    }

                    addAll(
                        listOf(
                            manualLock,
                            manualUnlock,
                        ),
                    )

                    if (lockCapabilities.hasMagnetometer) {
                        addAll(
                            listOf(
                                MagnetometerDoorWideOpen,
                                MagnetometerDoorAjar,
                                MagnetometerDoorClosed,
                                AutoMagnetomerCalibration,
                                CompleteMagnetometerCalibration,
                            ),
                        )
                    }
                }

                addAll(
                    listOf(
                        ResetAutoLock,
                        TestCalibration,
                        LockCalibrationSuccess,
                    ),
                )
            }
        }

        /**
         * Each call builds a new list and returns a mutable copy, so callers can edit the list
         * without affecting later calls. The step objects inside it are still shared.
         */
        fun getStepsForCapabilities(lockCapabilities: LockCapabilities): MutableList<CalibrationStep> {
            return if (lockCapabilities.standalone) {
                LOG.log("Getting steps for stand alone locks")
                getStepsForAugust(lockCapabilities).toMutableList()
            } else {
                LOG.log("Getting steps for module")
                getStepsForModule(lockCapabilities).toMutableList()
            }
        }
    }
}
