/*
 * A function object whose invoke passes its stored flow params, quit callback and skip-prompt
 * state to quitSetup, doing the same as CompleteQuitSetupAction.
 */
package com.bradalia.luna.ui.settings.matter.setup

import androidx.compose.runtime.MutableState

class QuitSetupAction(
    private val flowParams: MatterSetupFlowParams,
    private val onQuit: () -> Unit,
    private val skipPromptVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        quitSetup(
            flowParams = flowParams,
            onQuit = onQuit,
            skipPromptVisible = skipPromptVisible,
        )
    }
}
