/*
 * Shows a siren-volume screen inside a Scaffold whose top bar is a placeholder. Below the bar, a
 * column holds a scrolling list and, pinned underneath it, a dock with Continue and Get Help
 * buttons. The list starts with the product image and a feedback item, then has one radio row for
 * each entry of `volumes`. The checked row lives in remembered state that starts as
 * `previousSelectedVolume`. Tapping a row updates that state first and then reports the chosen
 * volume through `onSirenVolumeUpdated`.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import unnamed.ProductImage
import unnamed.PelneTroDoubleButtonDock
import unnamed.primaryButton
import unnamed.SirenTestComposables2.sirenTestPlaceholder
import unnamed.SirenTestComposables2.sirenVolumeFeedbackItem
import unnamed.CheckboxListItem.pelneTroCompactRadioItem
import unnamed.tertiaryButton

class SirenScaffoldContent(
    private val imageUrl: String,
    private val onSirenVolumeUpdated: (AlarmDeviceVolume) -> Unit,
    private val previousSelectedVolume: AlarmDeviceVolume,
    private val volumes: List<AlarmDeviceVolume>,
    private val onContinue: () -> Unit,
    private val onGetHelp: () -> Unit,
) {

    @Composable
    fun content() {
        // The Scaffold passes its inner padding into `ScreenContent`, which applies it so the
        // column does not sit under the top bar.
        Scaffold(topBar = { sirenTestPlaceholder() }) {
            ScreenContent(it)
        }
    }

    @Composable
    fun ScreenContent(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // `remember` keeps the selection across recompositions, so `previousSelectedVolume` is
            // read only once, when this column first enters composition, and a later change to it
            // does not reset the choice.
            val selected = remember { mutableStateOf(previousSelectedVolume) }
            // `weight(1f)` gives the list all height left over after the dock, so the buttons stay
            // at the bottom and only the list scrolls.
            LazyColumn(modifier = Modifier.weight(1f)) {
                buildVolumeList(volumes, imageUrl, onSirenVolumeUpdated, selected, this)
            }
            PelneTroDoubleButtonDock(
                topButton = {
                    primaryButton(text = stringResource(R.string.cont), onClick = onContinue )
                },
                botButton = {
                    tertiaryButton(text = stringResource(R.string.siren_test_get_help_button), onClick = onGetHelp)
                }
            )
        }
    }

    private fun buildVolumeList(
        volumes: List<AlarmDeviceVolume>,
        imageUrl: String,
        onSirenVolumeUpdated: (AlarmDeviceVolume) -> Unit,
        selected: MutableState<AlarmDeviceVolume>,
        listScope: LazyListScope
    ) {
         // Two fixed items come before the volume rows, so the first volume row is the third list
         // item.
         listScope.item {
             ProductImage(imageUrl = imageUrl)
        }
        listScope.item {
            sirenVolumeFeedbackItem()
        }
        listScope.items(volumes) { option ->
            val title = stringResource(option.displayNameRes)
            val selectedVolume = selected.value
            // Options are compared by equality, so one row is checked when the stored value is in
            // `volumes`, and no row is checked when it is not.
            val isSelected = selectedVolume == option

            pelneTroCompactRadioItem(
                label = title,
                checked = isSelected,
                onCheckedChange = { _ ->
                    selected.value = option
                    onSirenVolumeUpdated(option)
                }
            )
        }
    }

}
