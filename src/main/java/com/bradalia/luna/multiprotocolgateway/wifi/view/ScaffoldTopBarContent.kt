/*
 * Shows the settings top bar, with NavigateAction as its back handler.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun ScaffoldTopBarContent(navController: NavController) {
    invokeSettingTopBar(onBack = NavigateAction(navController))
}
