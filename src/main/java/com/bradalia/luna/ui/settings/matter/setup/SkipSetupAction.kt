/*
 * A function object whose every invoke passes the stored skip-prompt state to skipSetup.
 */
package com.bradalia.luna.ui.settings.matter.setup

import androidx.compose.runtime.MutableState

class SkipSetupAction(private val skipPromptVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        skipSetup(skipPromptVisible)
    }
}
