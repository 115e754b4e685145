package unnamed

import com.bradalia.ble2.EuropaFirmwareUpdateTask.ProgressStep

/** Where a firmware update stands: its current step, the fraction done (0 to 1), and whether it ended. */
class FirmwareUpdateProgress {
    private var currentStep: ProgressStep? = null
    private var fractionDone = 0f
    private var finished = false

    fun getStep(): ProgressStep? = currentStep

    fun setStep(step: ProgressStep) {
        currentStep = step
    }

    fun getProgress(): Float = fractionDone

    fun setProgress(progress: Float) {
        fractionDone = progress
    }

    fun isFinished(): Boolean = finished

    fun setFinished(finished: Boolean) {
        this.finished = finished
    }

    override fun toString() = "FirmwareUpdateProgress(step=$currentStep, progress=$fractionDone, finished=$finished)"
}
