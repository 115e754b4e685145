/*
 * Draws the two options of a time-chooser dropdown and handles a pick by writing to state the
 * caller owns. Both MutableStates are shared with the calling composable, so setting them here
 * closes the menu and opens the time picker there, and the view model is asked to sync one
 * schedule.
 */
package com.bradalia.luna.ui.smartAlerts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import unnamed.TimeChooserOptionContents

internal class TimeChooserDropdownContent(
    private val viewModel: SmartAlertsViewModel,
    private val isDropdownExpanded: MutableState<Boolean>,
    private val isTimePickerShown: MutableState<Boolean>,
) {

    @Composable
    fun ColumnScope.DropdownMenuContent() {
        DropdownMenuItem(
            onClick = { onFirstItemClick() },
            modifier = Modifier.testTag("time_chooser_dropdown"),
            content = TimeChooserOptionContents.anyTimeOptionContent,
        )

        DropdownMenuItem(
            onClick = { onSecondItemClick() },
            content = TimeChooserOptionContents.timeRangeOptionContent,
        )
    }

    /**
     * Both options close the menu and show the picker; they differ only in which view model sync
     * runs, the start schedule for the first option and the end schedule for the second.
     */
    private fun onFirstItemClick() {
        isDropdownExpanded.value = false
        isTimePickerShown.value = true
        viewModel.syncStartSchedule()
    }

    private fun onSecondItemClick() {
        isDropdownExpanded.value = false
        isTimePickerShown.value = true
        viewModel.syncEndSchedule()
    }
}
