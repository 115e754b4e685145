/*
 * Lays out the hub settings screen as a Scaffold whose top bar is ConnectButtonContent, given the
 * back callback and mode, and whose body is HubSettingsPage. Device lists and flags are read from
 * Compose state during composition, so a change to any of them recomposes the page. Clicks on the
 * page become NavController navigations to unconnected settings, an online device's detail or the
 * Zigbee device detail.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.multiprotocolgateway.wifi.HubWifiSettingsActivity

import unnamed.HubDestination
import unnamed.RouteBuilder

class ScaffoldContent(
    private val onBack: () -> Unit,
    private val mode: Int,
    private val navController: NavController,
    private val onlineDevices: MutableState<List<AugDevice>>,
    private val offlineDevices: MutableState<List<AugDevice>>,
    private val flag: State<Boolean>,
    private val loadingFlag: State<Boolean>,
    private val noDevices: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Scaffold(
            topBar = { ConnectButtonContent(onBack = onBack, mode = mode) },
            content = { paddingValues ->
                HubSettingsPage(
                    modifier = Modifier.padding(paddingValues),
                    onAddUconnectedDevice = { navController.navigate(HUB_UNCONNECTED_SETTINGS) },
                    onClickOnlineDevice = { deviceId -> navController.navigate("HUB_CONNECTED_DEVICE_DETAIL/$deviceId") },
                    onClickZigbeeDevice = {
                        navController.navigate(
                            RouteBuilder.build(
                                HubWifiSettingsActivity.routePrefix(),
                                HubDestination.HUB_CONNECTED_ZIGBEE_DEVICE_DETAIL
                            )
                        )
                    },
                    onlineDevices = onlineDevices.value,
                    offlineDevices = offlineDevices.value,
                    openDeadDevice = flag.value,
                    loadingList = loadingFlag.value,
                    isDrawerOpen = noDevices.value
                )
            }
        )
    }
}
