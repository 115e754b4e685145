package com.bradalia.luna.model.calibration.calibrationstep

/**
 * One step of a lock calibration, in the order CalibrationStepFactory lists them and
 * CalibrationStepPerformer runs them. The manual lock steps and the lock calibration completion
 * are shared objects whose doorSense flag the factory sets for the sequence being built.
 */
sealed class CalibrationStep {

    /** True for a step of the DoorSense sequence (Calibrator.removeDoorsenseSteps drops those). */
    open val doorSense: Boolean get() = false

    /** Opens the connection; shows the calibration introduction first when it is needed. */
    data class PrepareForCalibration(val isCalibrateNeeded: Boolean) : CalibrationStep()

    object StoreAndClearAutoLock : CalibrationStep()

    /** Asks the user about DoorSense; isModule is true in the module sequence. */
    data class PromptForDoorSense(val isModule: Boolean) : CalibrationStep()

    object ResetMagnetometer : CalibrationStep()

    object ManualLock : CalibrationStep() {
        override var doorSense: Boolean = false
    }

    object ManualUnlock : CalibrationStep() {
        override var doorSense: Boolean = false
    }

    object CompleteLockCalibration : CalibrationStep() {
        override var doorSense: Boolean = false
    }

    object MagnetometerDoorWideOpen : CalibrationStep()

    object MagnetometerDoorAjar : CalibrationStep()

    object MagnetometerDoorClosed : CalibrationStep()

    object AutoMagnetomerCalibration : CalibrationStep()

    object CompleteMagnetometerCalibration : CalibrationStep()

    object ResetAutoLock : CalibrationStep()

    object TestCalibration : CalibrationStep()

    object LockCalibrationSuccess : CalibrationStep()
}
