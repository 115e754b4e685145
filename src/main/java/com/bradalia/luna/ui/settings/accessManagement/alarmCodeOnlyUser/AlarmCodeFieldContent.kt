/*
 * Draws the continue button for the alarm code screen: a shared flag sets whether it is enabled,
 * and a click hands the current shared text to the callback.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.primaryButton

class AlarmCodeFieldContent(
    private val onContinue: (String) -> Unit,
    private val continueEnabled: MutableState<Boolean>,
    private val textState: MutableState<String>,
) {

    @Composable
    fun Content() {

        // The text is read at click time, so edits need no new lambda.
        val continueAction = remember(onContinue) {
            { onContinue(textState.value) }
        }

        primaryButton(
            text = stringResource(R.string.AKT_continue),
            onClick = continueAction,
            enabled = continueEnabled.value
        )
    }
}
