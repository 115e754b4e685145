/*
 * Draws a back-arrow icon button with an accessible description. A tap sets the caller-owned
 * toggleState to true and then reports a back-tap event for the entry code input screen through
 * trackScreenEvent.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.AppIcon
import unnamed.PelneTroIconButton

class CreateEntryCodeBackButton(private val toggleState:MutableState<Boolean>) {
    @Composable
    fun Content(){
        PelneTroIconButton(
            description = stringResource(R.string.a11y_nav_back),
            icon = AppIcon.ARROW_LEFT.resId,
            onClick = {
                onBackTapped(toggleState)
            }
        )
    }

    /**
     * Writes to the same MutableState the caller passed to the constructor, so the caller's UI
     * sees the change.
     */
    private fun onBackTapped(toggleState: MutableState<Boolean>) {
        toggleState.value = true
        trackScreenEvent(
            screenName = "entry_code_input",
            eventName = "entry_code_input_back_tapped"
        )
    }
}
