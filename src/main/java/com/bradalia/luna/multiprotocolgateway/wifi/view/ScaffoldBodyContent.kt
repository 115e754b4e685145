/*
 * Chooses the scaffold body: EmptyListContent filling the screen when flagState is true, otherwise
 * Content listing devices with searchText as the selected id.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.bradalia.luna.model.AugDevice

/**
 * Selecting a row writes its id into searchText, which recomposes the list and feeds the continue
 * route.
 */
@Composable
internal fun ScaffoldBodyContent(
    searchText: MutableState<String>,
    flagState: MutableState<Boolean>,
    devices: MutableState<List<AugDevice>>,
    navController: NavController,
    paddingValues: PaddingValues
) {
    // The empty view ignores the scaffold padding; remember keeps one SelectNameCallback per
    // searchText object across recompositions.
    if (flagState.value) EmptyListContent(modifier = Modifier.fillMaxSize())
    else Content(
        modifier = Modifier.padding(paddingValues),
        devices = devices.value,
        selected = searchText.value,
        onItemSelected = remember(searchText) { SelectNameCallback(searchText) },
        onContinueClicked = ConnectingNavigation(navController, searchText)
    )
}
