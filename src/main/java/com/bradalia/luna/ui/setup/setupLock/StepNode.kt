package com.bradalia.luna.ui.setup.setupLock

/**
 * A position in a setup flow: the step shown now and the one that follows it.
 */
interface StepNode {
    val current: SetupSteps?
    val next: SetupSteps?
}
