package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import unnamed.AppInputField
import unnamed.AppTheme
import unnamed.TextLabel
import unnamed.primaryButton
import unnamed.secondaryButton

/*
 * The custom location screen's kit (WACreateCustomLocationScreen calls these unqualified), written
 * from that caller on the app's own kit: only the parameters it passes.
 */

/** The custom location switch: its text and a switch showing enabled. */
@Composable
fun AUCustomTimeZoneSwitch(
    enabled: Boolean,
    switchText: String,
    onSwitched: (Boolean) -> Unit,
    switchInteractionSource: MutableInteractionSource,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TextLabel.paragraphMediumText(modifier = Modifier.weight(1f), text = switchText)
        Switch(checked = enabled, onCheckedChange = onSwitched, interactionSource = switchInteractionSource)
    }
}

/** The name field with its hint as label and the message under it, in the error colour when isError. */
@Composable
fun AUEditTextView(
    enabled: Boolean,
    initTextFieldValue: () -> String,
    changeTextFieldValue: (String) -> Unit,
    focusRequester: FocusRequester,
    hintText: String,
    errorMessage: String,
    isError: Boolean,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = AppTheme.spacing.small)) {
        AppInputField(
            modifier = Modifier.focusRequester(focusRequester),
            value = initTextFieldValue(),
            onValueChange = changeTextFieldValue,
            isEnabled = enabled,
            label = hintText,
            hasError = isError,
        )
        TextLabel.paragraphMediumText(
            text = errorMessage,
            color = if (isError) AppTheme.colors.error else AppTheme.colors.textSecondary,
        )
    }
}

/** A heading and a horizontal row of the suggested names; a tap hands the name on. */
@Composable
fun AUCreateLocationCarousel(
    headingTitle: String,
    carouselItems: List<String>,
    onItemClick: (String) -> Unit,
) {
    if (carouselItems.isEmpty()) return
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = AppTheme.spacing.small)) {
        TextLabel.paragraphMediumText(text = headingTitle)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.small)) {
            items(carouselItems) { item ->
                secondaryButton(modifier = Modifier, text = item, onClick = { onItemClick(item) })
            }
        }
    }
}

/** The screen's main button. */
@Composable
fun AuButtonLarge(
    text: String,
    modifier: Modifier,
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    primaryButton(modifier = modifier, text = text, enabled = isEnabled, onClick = onClick)
}
