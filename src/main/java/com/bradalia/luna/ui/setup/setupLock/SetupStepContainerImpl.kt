package com.bradalia.luna.ui.setup.setupLock

/**
 * The ordered steps of a setup flow with a cursor on the step shown now: commit moves on to the
 * next step, popStep goes back one. previous is the node this flow was entered from, if any.
 */
class SetupStepContainerImpl(
    private val steps: MutableList<SetupSteps>,
    val previous: StepNode? = null,
) : StepNode {

    var index: Int = 0
        private set

    override val current: SetupSteps?
        get() = steps.getOrNull(index)

    override val next: SetupSteps?
        get() = steps.getOrNull(index + 1)

    /** Moves on to the next step; past the last step current becomes null. */
    fun commit() {
        if (index < steps.size) index++
    }

    /** Goes back to the step before the current one. */
    fun popStep() {
        if (index > 0) index--
    }
}
