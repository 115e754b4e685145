/*
 * Lays out the hub Wi-Fi device screen as a Scaffold: a top bar with back navigation and a body
 * given the shared selection, empty-flag and device-list states.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.bradalia.luna.model.AugDevice

@Composable
internal fun ScreenScaffoldContent(
    navController: NavController,
    searchText: MutableState<String>,
    flagState: MutableState<Boolean>,
    devices: MutableState<List<AugDevice>>
) {
    // it is the Scaffold's inner padding, passed on to the body.
    Scaffold(
        topBar = { ScaffoldTopBarContent(navController = navController) },
        content = { ScaffoldBodyContent(searchText, flagState, devices, navController, it) }
    )
}
