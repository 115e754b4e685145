/*
 * Bundles flow params, the quit callback and the quit-prompt state into a no-argument function
 * that hands all three to quitSetup.
 */
package com.bradalia.luna.ui.settings.matter.setup

import androidx.compose.runtime.MutableState

class IntroQuitSetupRef(
    private val flowParams: MatterSetupFlowParams,
    private val onQuit: () -> Unit,
    private val quitPromptVisible: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        quitSetup(flowParams, onQuit, quitPromptVisible)
    }
}
