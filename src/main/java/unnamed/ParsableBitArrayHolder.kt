package unnamed

/**
 * Counts the steps of one device setup flow: begin() when a step screen starts, abort() when that
 * step was left without going on, finish() when the last step is reached, reset() before a new
 * flow starts (SetupActivity, SetupLockFlows, DoorbellSetupRouter). SetupStepIntroActivity's
 * SetupStepCountProvider is this counter.
 */
class ParsableBitArrayHolder {
    private var stepsBegun = 0

    @Synchronized
    fun begin() {
        stepsBegun++
        LOGGER.log("Setup step $stepsBegun begun")
    }

    @Synchronized
    fun abort() {
        LOGGER.log("Setup step $stepsBegun aborted")
        if (stepsBegun > 0) stepsBegun--
    }

    @Synchronized
    fun finish() {
        LOGGER.log("Setup finished after $stepsBegun steps")
    }

    /** The number of the step now shown (the setup intro screens show it as their step counter). */
    @Synchronized
    fun stepCount(): Int = stepsBegun

    @Synchronized
    fun reset() {
        stepsBegun = 0
    }

    private companion object {
        val LOGGER = LoggerProvider.getLogger("SetupSteps")
    }
}
