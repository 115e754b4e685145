package com.bradalia.luna.ui.settings.matter.setup

import androidx.compose.runtime.MutableState

/**
 * During device setup the user is asked before quitting, so only the prompt is shown; from the
 * settings the setup is quit right away.
 */
fun quitSetup(
    flowParams: MatterSetupFlowParams,
    onQuit: () -> Unit,
    skipPromptVisible: MutableState<Boolean>,
) {
    if (flowParams.origin == MatterSetupFlowParams.Origin.DeviceSetup) {
        skipPromptVisible.value = true
        return
    }
    onQuit()
}

/** Skipping is always confirmed first: this shows the skip prompt. */
fun skipSetup(skipPromptVisible: MutableState<Boolean>) {
    skipPromptVisible.value = true
}
