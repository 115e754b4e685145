package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bradalia.luna.model.UniversalDeviceLocation
import unnamed.SectionHeader
import unnamed.pelneTroRadioItem

/** The header above the location list. */
@Composable
fun LocationSectionHeader(text: String) {
    SectionHeader(headerText = text)
}

/** A location row with a radio button; tapping it selects the location. rightContent sits at its end. */
@Composable
fun LocationSelectorWithDescription(
    item: UniversalDeviceLocation,
    isSelected: Boolean,
    onSelected: (UniversalDeviceLocation) -> Unit,
    onSignalStrengthSelected: () -> Unit,
    rightContent: @Composable () -> Unit,
    hideDescription: Boolean,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        pelneTroRadioItem(
            modifier = Modifier.weight(1f),
            title = item.locationName ?: "",
            checked = isSelected,
            onCheckedChange = { onSelected(item) },
        )
        rightContent()
    }
}
