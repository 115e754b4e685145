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

@Composable
internal fun ScaffoldBodyContent(
    searchText: MutableState<String>,
    flagState: MutableState<Boolean>,
    devices: MutableState<List<AugDevice>>,
    navController: NavController,
    paddingValues: PaddingValues
) {
    // A set flag shows the empty view, which ignores the scaffold padding.
    if (flagState.value) EmptyListContent(modifier = Modifier.fillMaxSize())
    else DeviceListContent(
        modifier = Modifier.padding(paddingValues),
        deviceList = devices.value,
        searchText = searchText.value,
        onSearchTextChange = remember(searchText) { SelectNameCallback(searchText) },
        onContinue = ConnectingNavigation(navController, searchText)
    )
}
