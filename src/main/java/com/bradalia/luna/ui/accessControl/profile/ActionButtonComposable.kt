/*
 * Wraps a caller-supplied action in a secondary button labelled with the manage_pin_label string,
 * and clicking the button routes through runAction to run that action.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.secondaryButton

/**
 * Creates the secondary button composable
 */
class ActionButtonComposable(val action: () -> Unit) {

    @Composable
    fun composeActionButton() {
        // The onClick lambda only runs the action when the button is clicked, so composing the
        // button never triggers it.
        secondaryButton(text = stringResource(id = R.string.manage_pin_label),
            onClick = { runAction(action) })
    }

    private fun runAction(action: () -> Unit) {
        action.invoke()
    }
}
